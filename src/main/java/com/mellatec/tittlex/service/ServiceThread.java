/*
 * Sends one text message per second to the given Handler until stopForever clears the running
 * flag. Each message's what field is set to 1 on one step of every four-step cycle and to 0
 * otherwise.
 */
package com.mellatec.tittlex.service;

import android.os.Handler;
import android.os.Message;

public class ServiceThread extends Thread {
    Handler handler;
    boolean running = true;
    // 1초마다 증가하고 4가 되면 0으로 초기화
    int messageIndex;

    String[] messages = new String[]{"나는 서비스 입니다.", "액티비티와 상관없이 살아있습니다.", "메세지1", "메세지2", "메세지3"};

    public ServiceThread(Handler handler) {
        this.handler = handler;
    }

    public void run() {

        while (running) {
            String curMsg = messages[messageIndex];
            messageIndex++;
            Message msg = new Message();

            // Trace from index 0: entry 0 is sent with what 0, entry 1 with what 0, and entry 2
            // with what 1 (the index is now 3). Entry 3 is sent with what 0 and the index wraps to
            // 0, so only entries 0 to 3 are ever sent.
            if (messageIndex == 4) {
                messageIndex = 0;
            }
            if (messageIndex == 3) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            msg.obj = curMsg;
            handler.sendMessage(msg);
            try {
                // An interrupted sleep is ignored, and the loop goes on while running stays true.
                Thread.sleep(1000);
            } catch (Exception e) {
            }

        }
    }

    /**
     * The loop exits only when it next checks the flag, which can be up to one sleep of about a
     * second later.
     */
    public void stopForever() {
        synchronized (this) {
            this.running = false;
            this.notify();
        }
    }
}
