/*
 * Finds or asks for a lasting read and write grant on the Download/BlockSync tree.
 * RequestBlockSyncPermission walks the app's persisted URI permissions. On the first read and
 * write grant whose tree path matches, it stores that URI in Constants.APP_DOWNLOAD_URI. Otherwise
 * it opens the system folder picker under request code 1005, and the result comes back to the
 * activity. showRequst is the follow-up prompt that reopens the picker once the user presses OK.
 */
package kr.co.belteza.blocksync.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.R;

/**
 * Storage Access Framework 로 Download/BlockSync 폴더의 읽기/쓰기 권한을 받는 class.
 * 폴더 선택 결과는 MainActivity.onActivityResult(1005) 에서 처리한다.
 */
public class SAFClass {
    private static final int REQUEST_BLOCKSYNC_FOLDER = 1005;

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Used only as the picker's starting location; the check on granted folders compares just the
     * part after the colon against BLOCKSYNC_PATH.
     */
    private static final String BLOCKSYNC_DOCUMENT_ID = "primary:Download/BlockSync";
    private static final String BLOCKSYNC_PATH = "Download/BlockSync";

    private final Activity mActivity;

    public SAFClass(Activity activity) {
        mActivity = activity;
    }

    /**
     * Download/BlockSync 의 읽기/쓰기 권한이 이미 있으면 Constants.APP_DOWNLOAD_URI 를 그 폴더로 두고 true.
     * 없으면 폴더 선택 화면을 열고 false.
     */
    public boolean RequestBlockSyncPermission(MainActivity activity) {
        // Only grants already persisted are seen, and the first one that matches wins.
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && permission.isWritePermission() && isBlockSyncFolder(permission.getUri())) {
                Constants.APP_DOWNLOAD_URI = permission.getUri();
                return true;
            }
        }
        openBlockSyncFolder(activity);
        return false;
    }

    /**
     * Download/BlockSync 폴더를 골라야 한다고 알린 뒤 폴더 선택 화면을 다시 연다.
     */
    public void showRequst(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.saf_request_msg);
        // The dialog cannot be dismissed by back or an outside tap, so the only way out is OK,
        // which reopens the picker.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the picker with the activity given at construction, not the context passed
                // to this method.
                openBlockSyncFolder(mActivity);
            }
        });
        builder.show();
    }

    // MainActivity.onActivityResult 와 같이 트리 문서 id 의 ':' 뒤가 Download/BlockSync 인지 본다.
    private boolean isBlockSyncFolder(Uri uri) {
        try {
            // For example, the id "primary:Download/BlockSync" splits into two parts and matches,
            // while an id with no colon gives one part and fails. A URI that is not a tree makes
            // getTreeDocumentId throw, which counts as no match.
            String[] path = DocumentsContract.getTreeDocumentId(uri).split(":");
            return path.length > 1 && path[1].equals(BLOCKSYNC_PATH);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void openBlockSyncFolder(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag allows the result handler to take a grant that outlasts restarts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists from API 26; older versions open the picker at its default
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, BLOCKSYNC_DOCUMENT_ID));
        }
        activity.startActivityForResult(intent, REQUEST_BLOCKSYNC_FOLDER);
    }
}
