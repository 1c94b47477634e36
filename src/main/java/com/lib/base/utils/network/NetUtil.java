/*
 * Checks connectivity in two ways. isNetworkAvailable asks ConnectivityManager whether any network
 * is in the CONNECTED state. ping runs the system ping command and treats a zero exit status as
 * reachable. The two methods share no state.
 */
package com.lib.base.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 判断网络连接是否可用
 */
public class NetUtil {

    /**
     *  判断网络连接是否可用
     *  class NetBroadcastReceiver extends BroadcastReceiver
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Lollipop on, each Network is looked up individually, while older releases use
        // getAllNetworkInfo; either path stops at the first connected entry, and a null manager
        // leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cm != null) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            networkAvailable = true;
                            break;
                        }
                    }
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
                for (NetworkInfo item : networkInfo) {
                    if (item.getState() == NetworkInfo.State.CONNECTED) {
                        networkAvailable = true;
                        break;
                    }
                }
            }
        }
        return networkAvailable;
    }

    /**
     * 测试网络是否可用
     */
    public static final boolean ping() {
        Process p = null;
        BufferedReader in = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            // Sends three packets with a 100-second deadline, so this call blocks the caller until
            // ping ends and must not run on the main thread.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // Drains all output before waitFor so the child process cannot stall on a full output
            // pipe.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            // ping的状态
            int status = p.waitFor();
            // Only exit status 0 returns true; any other status, an IOException or an interrupt
            // falls through to false.
            if (status == 0) {
                return true;
            }
        } catch (IOException e) {
            // 执行失败，视为网络不可用
        } catch (InterruptedException e) {
            // 等待被中断，视为网络不可用
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // The finally block closes the reader and destroys the process on every path,
            // including the early return.
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }


}
