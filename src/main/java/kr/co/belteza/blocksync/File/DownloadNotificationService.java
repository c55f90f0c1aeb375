/*
 * Downloads one APK for each queued intent on the IntentService worker thread and reports the
 * result through a notification and a local broadcast. onHandleIntent sets up the channel and the
 * shared builder, then fetches the URL with a blocking Retrofit call. A successful body goes to
 * downloadFile, which streams it to disk and updates the progress notification. An HTTP error, a
 * missing body or an IOException from the call all end in onDownloadComplete, which broadcasts
 * PROGRESS_UPDATE with a boolean result and rewrites the notification text. The helpers use the
 * manager and builder fields that onHandleIntent fills, so they must run after it.
 */
package kr.co.belteza.blocksync.File;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 이 서비스는 별도의 스레드에서 다운로드 작업을 수행하고, 다운로드 진행 상황을 사용자에게 알리는 노티피케이션을 표시.
 * 다운로드 완료 시 결과를 사용자에게 알리고, 진행 상황 업데이트를 브로드캐스트로 전송.
 */
public class DownloadNotificationService extends IntentService {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Receivers of this action read the boolean extra "downloadComplete", which is the only extra
     * sent.
     */
    public static final String PROGRESS_UPDATE = "progress_update"; // 다운로드 결과 브로드캐스트 액션

    public DownloadNotificationService() {
        super("downloadService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The same id names the channel created below and the builder's channel, so the two must
        // stay equal.
        String CHANNEL_ID = "download"; // 알림(notification)의 채널 아이디

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; on older versions the builder ignores
        // the channel id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "파일 다운로드", importance);
            notificationChannel.setDescription("description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("다운로드입니다")
                .setContentText("다운로드중")
                .setDefaults(0)
                .setAutoCancel(true);

        // Id 0 is used for every notify and cancel in this service, so each later update replaces
        // this starting notification.
        notificationManager.notify(0, notificationBuilder.build());

        // The base comes from the saved update_server setting, or ApiService.API_URL when it is
        // absent. The file name is appended directly, so a stored value needs its trailing slash.
        String urlString = getSharedPreferences(CustomShardPreference.setting_prefnaem, Context.MODE_PRIVATE)
                .getString("update_server", ApiService.API_URL) + "app-debug.apk";
        File f = new File(Constants.PackageDir, "apkfile.apk");

        Call<ResponseBody> call = ApiService.getInstance().api.downloadFile(urlString);

        try {
            // execute() blocks, which works here because onHandleIntent already runs off the main
            // thread.
            Response response = call.execute();
            ResponseBody body = (ResponseBody) response.body();
            // A non-2xx status or a null body counts as failure and is reported before any file is
            // opened.
            if (!response.isSuccessful() || body == null) {
                onDownloadComplete(false);
                return;
            }
            downloadFile(body);

        } catch (IOException e) {
            e.printStackTrace();
            // 작업 스레드에는 Looper가 없으므로 토스트는 메인 스레드에서 띄운다
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
            // An IOException is also broadcast as a failure, so listeners still get a result.
            onDownloadComplete(false);
        }
    }

    // ResponseBody에서 파일 다운로드 수행
    private void downloadFile(ResponseBody responseBody) throws IOException {

        // 5. 파일 다운로드
        int count;
        byte data[] = new byte[1024 * 4];
        // contentLength() is -1 when the server sends no length. The fileSize > 0 check below then
        // skips progress updates, but the bytes are still written.
        long fileSize = responseBody.contentLength();
        long total = 0;
        boolean downloadComplete = false;

        // Reads through an 8 KB buffer while copying in 4 KB chunks.
        InputStream inputStream = new BufferedInputStream(responseBody.byteStream(), 1024 * 8);
        OutputStream outputStream = null;
        try {
            // 파일 저장 경로
            File file = new File(Constants.PackageDir, "your.apk");

            // 기존 파일 삭제
            if (file.exists()) {
                // The delete result isn't checked; opening the FileOutputStream below truncates
                // the file in any case.
                file.delete();
            }

            outputStream = new FileOutputStream(file);

            // 6. 진행률 전송, 파일 저장
            while ((count = inputStream.read(data)) != -1) {
                total += count;

                if (fileSize > 0) {
                    // The multiply comes before the divide, and total is a long, so 2048 bytes of
                    // 8192 gives 204800 / 8192 = 25 without int overflow on large files.
                    int progress = (int) ((double) (total * 100) / fileSize);
                    updateNotification(progress);
                }

                outputStream.write(data, 0, count);
                // Becomes true only once at least one chunk is written, so an empty body is
                // reported as a failure.
                downloadComplete = true;
            }

            // 7. 파일 저장 후 스트림 종료, 그 다음에 완료를 알린다
            outputStream.flush();
        } finally {
            // The nested finally blocks close the input stream even if closing the output stream
            // throws.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        }

        // Runs only after both streams are closed. An IOException thrown above skips it and
        // propagates to onHandleIntent, which reports the failure.
        onDownloadComplete(downloadComplete);

    }

    // 알림(notification) 업데이트
    private void updateNotification(int currentProgress) {
        // The bar has a fixed maximum of 100, so the percentage from downloadFile maps directly
        // onto it.
        notificationBuilder.setProgress(100, currentProgress, false);
        notificationBuilder.setContentText(currentProgress + "%");
        notificationManager.notify(0, notificationBuilder.build());
    }

    // LocalBroadcastManager를 사용해 브로드캐스트 형태로 업데이트 전달
    private void sendProgressUpdate(boolean downloadComplete) {
        Intent intent = new Intent(PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", downloadComplete);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Broadcasts first, then cancels notification 0 and posts it again with the progress bar
     * removed (max and progress both 0) and a success or failure message.
     */
    private void onDownloadComplete(boolean downloadComplete) {
        sendProgressUpdate(downloadComplete);

        String msg;
        if (downloadComplete) {
            msg = "다운로드가 완료되었습니다.";
        } else {
            msg = "다운로드에 실패하였습니다.";

        }

        // 알림 창 닫기
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(msg);
        notificationManager.notify(0, notificationBuilder.build());
    }

    // 태스크가 제거되면 알림 닫기
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the download notification when the app's task is swiped away.
        notificationManager.cancel(0);
    }
}
