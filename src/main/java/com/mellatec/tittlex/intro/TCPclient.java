package com.mellatec.tittlex.intro;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * AsyncTask whose background work opens the socket to the given address, sends msgToServer once,
 * reads a one-line reply (its result) and then starts the reader thread.
 */
public class TCPclient extends AsyncTask{
    private final String serverIP;
    private static final int serverPort = 8087;
    private Socket socket;
    private BufferedWriter networkWriter;
    private BufferedReader networkReader;

    private String msgFromServer = null; // msgFromServer 변수에 서버로부터받은 정보가 담길 예정
    private String html = "";
    /**
     * A Handler built without a Looper binds to the thread that constructs TCPclient, so that
     * thread must have a Looper, and showUpdate runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Reads one line per second and posts it through mHandler. Any exception, including a closed
     * socket, ends the loop.
     */
    private Thread checkUpdate = new Thread() {

        public void run() { // 작업 스레드의 작업 코드 부분
            try {
                while (true) {
                    String line = networkReader.readLine(); //socket서버와 일단 입출력을 함
                    html = line;

                    mHandler.post(showUpdate);

                    Thread.sleep(1000);  // 시간지연
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 핸들러를 통해 실행될 Runnable 객체
    private Runnable showUpdate = new Runnable() {

        public void run() {
            String title = html; // 서버로부터 받은 값을 읽는다.
        }
    };

    public TCPclient(String ip) {
        serverIP = ip;
    }

    private String msgToServer = "A0043^SBH0001^20210120^132410^S^181^0.3^05^";

    @Override
    protected Object doInBackground(Object[] params) {

        run();

        return msgFromServer;
    }

    public void run() {
        // setSocket must come first, because the reader thread and the write below use the streams
        // it assigns. If connecting fails, they stay null.
        setSocket(serverIP, serverPort);// 소켓 연결 메소드

        // 메시지 전체를 바이트 배열로 얻기
        byte[] msgBytes;
        msgBytes = msgToServer.getBytes(); // 보낼 String을 byte배열로 변환
        byte[] msgCopy = new byte[msgBytes.length]; // 데이터 크기만큼 바이트배열 생성
        System.arraycopy(msgBytes, 0, msgCopy, 0, msgBytes.length);

        // 서버에 메시지 전송
        try {
            networkWriter.write(msgToServer);
            // BufferedWriter holds text until its buffer fills, so flush is needed before waiting
            // for the reply.
            networkWriter.flush();
            msgFromServer = networkReader.readLine();
            // Started only after the reply is read, so that its readLine cannot take the reply.
            checkUpdate.start(); // 스레드 시작
            String answer = "jstest210120 C: Receive Message From Server -> " + msgFromServer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 서버와 handshake 후 소켓 생성, Writer, Reader 세팅
    public void setSocket(String ip, int port) {
        try {
            // The constructor blocks until the connection is made, which is why this runs inside
            // doInBackground rather than on the main thread.
            socket = new Socket(ip, port);

            //서버와 연결되는 입출력 스트림
            networkWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            networkReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

}
