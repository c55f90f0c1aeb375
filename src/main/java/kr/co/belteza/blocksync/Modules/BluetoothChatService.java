/*
 * Keeps one app-wide Bluetooth serial link in static fields guarded by mLock. connect replaces any
 * running attempt or link with a ConnectThread. On success that thread passes its socket to
 * connected, which starts a ConnectedThread to read. Each worker reports back by passing itself,
 * and each callback acts only while that worker is still the current one, so results from a
 * cancelled or replaced attempt are dropped. Building a new instance swaps the shared handler that
 * receives every later message.
 */
package kr.co.belteza.blocksync.Modules;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import kr.co.belteza.blocksync.Common.Constants;

/**
 * 토탈스테이션과의 블루투스 RFCOMM(SPP) 시리얼 연결.
 * 연결은 작업 스레드에서, 수신은 또 다른 스레드에서 하고 결과는 handler 로 보낸다.
 *  - MESSAGE_STATE_CHANGE(1): arg1 = STATE_CONNECTING(2) / STATE_CONNECTED(3)
 *  - MESSAGE_READ(2): obj = 받은 바이트, arg1 = 길이, arg2 = 마지막으로 write 한 명령 코드 (없으면 -1)
 *  - MESSAGE_CONNECTFAIL(6): 연결 실패
 *  - MESSAGE_CONNECTLOST(7): 연결 끊김 (stop() 으로 연결을 닫은 경우도 포함)
 * 연결은 앱 전체에 하나이므로 상태는 static 으로 둔다 (stop() 이 static).
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";

    // Serial Port Profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These values are the arg1 sent with MESSAGE_STATE_CHANGE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private static final Object mLock = new Object();
    private static Handler mHandler;
    private static ConnectThread mConnectThread;
    private static ConnectedThread mConnectedThread;
    private static int mState = STATE_NONE;
    /**
     * It is volatile because clear writes it without the lock, while the reader thread reads it.
     */
    private static volatile int mRequestCode = -1;

    public BluetoothChatService(Handler handler) {
        mHandler = handler;
    }

    /**
     * 장치에 연결을 시작한다. 진행 중인 연결 시도나 연결은 먼저 닫는다.
     * @param secure true 면 암호화된 RFCOMM, false 면 insecure RFCOMM
     */
    public void connect(BluetoothDevice device, boolean secure) {
        synchronized (mLock) {
            // Closing the old sockets makes their blocked threads fail. Because the fields are
            // then nulled, those threads' callbacks fail the identity check and stay silent.
            cancelThreads();
            mConnectThread = new ConnectThread(device, secure);
            mState = STATE_CONNECTING;
            // Sent before the thread starts, so CONNECTING always reaches the handler before
            // CONNECTFAIL or CONNECTED.
            sendStateChange(STATE_CONNECTING);
            mConnectThread.start();
        }
    }

    /**
     * 명령을 보낸다. 이후 받는 데이터는 이 요청 코드로 handler 에 전달된다.
     */
    public void write(byte[] bytes, int requestCode) {
        ConnectedThread r;
        synchronized (mLock) {
            // The request code is recorded even when no link is up; only the write itself is
            // skipped.
            mRequestCode = requestCode;
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        // The thread is taken under the lock, but the socket write runs outside it, so a slow
        // write does not hold up the reader's lock.
        r.write(bytes);
    }

    /**
     * 연결마다의 상태(마지막 요청 코드)를 지운다.
     */
    public void clear(String name) {
        // From now on, received data carries -1 in arg2 until the next write.
        mRequestCode = -1;
    }

    /**
     * 모든 스레드를 멈추고, 아직 handler 가 처리하지 않은 메시지는 버린다.
     * 연결되어 있던 경우에는 MESSAGE_CONNECTLOST 를 보낸다.
     */
    public static void stop() {
        synchronized (mLock) {
            // A link counts only once a ConnectedThread exists, so stopping during a connect
            // attempt sends no message.
            boolean wasConnected = mConnectedThread != null;
            cancelThreads();
            mState = STATE_NONE;
            if (mHandler != null) {
                // Every pending message and callback on that handler is removed, so CONNECTLOST is
                // the only thing queued after a stop.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (wasConnected) {
                sendMessage(Constants.MESSAGE_CONNECTLOST);
            }
        }
    }

    private static void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private static void connected(ConnectThread connectThread, BluetoothSocket socket) {
        synchronized (mLock) {
            // Identity check: a socket from an attempt that is no longer current is closed instead
            // of being used.
            if (mConnectThread != connectThread) {
                // stop() 이나 새 connect() 로 취소된 시도
                closeSocket(socket);
                return;
            }
            mConnectThread = null;
            mConnectedThread = new ConnectedThread(socket);
            mState = STATE_CONNECTED;
            // 상태 메시지가 첫 수신 데이터보다 먼저 가도록 스레드 시작 전에 보낸다
            sendStateChange(STATE_CONNECTED);
            mConnectedThread.start();
        }
    }

    private static void connectionFailed(ConnectThread connectThread) {
        synchronized (mLock) {
            if (mConnectThread != connectThread) return;
            mConnectThread = null;
            mState = STATE_NONE;
            sendMessage(Constants.MESSAGE_CONNECTFAIL);
        }
    }

    private static void connectionLost(ConnectedThread connectedThread) {
        synchronized (mLock) {
            if (mConnectedThread != connectedThread) return;
            // The socket is closed here so that a lost link frees the device before the state is
            // reset.
            connectedThread.cancel();
            mConnectedThread = null;
            mState = STATE_NONE;
            sendMessage(Constants.MESSAGE_CONNECTLOST);
        }
    }

    private static void sendStateChange(int state) {
        Handler handler = mHandler;
        if (handler != null) {
            // arg1 carries the new state; arg2 is always -1 for state messages.
            handler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    private static void sendMessage(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    private static void closeSocket(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close() of socket failed", e);
        }
    }

    // 장치에 연결하는 스레드
    private static class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device, boolean secure) {
            BluetoothSocket tmp = null;
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Socket create() failed", e);
            }
            // Stays null if socket creation failed; run then reports failure at once instead of
            // connecting.
            mmSocket = tmp;
        }

        @Override
        public void run() {
            if (mmSocket == null) {
                connectionFailed(this);
                return;
            }
            try {
                // 검색 중이면 연결이 느려지므로 멈춘다
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            } catch (Exception e) {
                Log.e(TAG, "cancelDiscovery() failed", e);
            }
            try {
                // Blocks until connected or failed. If cancel closes the socket meanwhile, this
                // throws, and connectionFailed ignores it because the thread is no longer current.
                mmSocket.connect();
            } catch (IOException | SecurityException e) {
                closeSocket(mmSocket);
                connectionFailed(this);
                return;
            }
            connected(this, mmSocket);
        }

        void cancel() {
            closeSocket(mmSocket);
        }
    }

    // 연결된 동안 수신을 받아 handler 로 보내는 스레드
    private static class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            if (mmInStream == null) {
                connectionLost(this);
                return;
            }
            // The buffer is reused for every read, so each message gets its own copy of just the
            // bytes read.
            byte[] buffer = new byte[1024];
            while (true) {
                int bytes;
                try {
                    bytes = mmInStream.read(buffer);
                } catch (IOException e) {
                    // A read error, including one caused by cancel closing the socket, is treated
                    // like end of stream.
                    bytes = -1;
                }
                if (bytes < 0) {
                    connectionLost(this);
                    break;
                }
                synchronized (mLock) {
                    // Checked under the lock so data read after a stop or a new connect is not
                    // delivered, and the loop ends.
                    if (mConnectedThread != this) break; // closed by stop() or a new connect()
                    // For example, 12 bytes read after a write with code 5 give MESSAGE_READ with
                    // arg1 12 and arg2 5; zero-length reads send nothing.
                    if (bytes > 0 && mHandler != null) {
                        mHandler.obtainMessage(Constants.MESSAGE_READ, bytes, mRequestCode,
                                Arrays.copyOf(buffer, bytes)).sendToTarget();
                    }
                }
            }
        }

        void write(byte[] buffer) {
            // With no output stream, writes do nothing.
            if (mmOutStream == null) return;
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            closeSocket(mmSocket);
        }
    }
}
