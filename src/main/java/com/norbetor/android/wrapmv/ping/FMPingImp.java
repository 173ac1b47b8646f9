/*
 * Probes whether an address responds, using an FMPingAddress that carries the address string, its
 * resolved InetAddress and a timeout in milliseconds. ping() runs the system ping command and
 * parses its output in getPingStatus(), falls back to InetAddress.isReachable when the command
 * cannot run, and reports through an FMPingResult. scan() tries a TCP connection and connect() an
 * HTTP GET bounded by the timeout; both return a plain boolean.
 */
package com.norbetor.android.wrapmv.ping;

import com.norbetor.android.utils.FMFileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class FMPingImp {

    public static FMPingResult ping(FMPingAddress pingAddress) {
        FMPingResult pingResult = null;
        // An interrupt yields an error result without the fallback, while any other exception,
        // such as exec failing to start the command, switches to pingByJava(). A non-zero exit
        // code is returned as an error result rather than thrown, so it never triggers the
        // fallback.
        try {
            pingResult = pingByNative(pingAddress);
        } catch (InterruptedException e) {
            pingResult = new FMPingResult(pingAddress.getAddress());
            pingResult.isReachable = false;
            pingResult.error = "Interrupted";
        } catch (Exception e) {
            pingResult = pingByJava(pingAddress);
        }
        return pingResult;
    }

    /**
     * 通过系统ping命令进行ping，ipv6地址使用ping6
     *
     * @param pingAddress ping地址
     * @return
     * @throws InterruptedException;
     */
    public static FMPingResult pingByNative(FMPingAddress pingAddress) throws IOException, InterruptedException {
        InetAddress address = pingAddress.getInetAddress();
        FMPingResult pingResult = new FMPingResult(pingAddress.getAddress());
        String pingCommand = "ping";
        StringBuilder pingOutput = new StringBuilder();
        // Integer division truncates: 1500 ms gives 1 second and anything under 1000 ms gives 0.
        // A zero or negative result is replaced by 1 second.
        long pingTimeOutSeconds = pingAddress.getTimeoutMillis() / 1000;
        if (pingTimeOutSeconds <= 0) {
            pingTimeOutSeconds = 1;
        }

        // ping6 is chosen for an IPv6 literal and plain ping otherwise; when there is no numeric
        // address, the host name is passed to the command instead.
        String ipAddress = address.getHostAddress();
        if (ipAddress != null) {
            if (FMIPTools.isIPv6Address(ipAddress)) {
                pingCommand = "ping6";
            } else if (FMIPTools.isIPv4Address(ipAddress)) {

            }
        } else {
            ipAddress = address.getHostName();
        }

        Process process = Runtime.getRuntime().exec(pingCommand + " -c 1 -w " + pingTimeOutSeconds + " " + ipAddress);

        try {
            // Output is read only after the command exits with code 0, one line at a time with the
            // newline put back, because getPingStatus() looks for the text " ms" followed by a
            // newline.
            process.waitFor();
            int status = process.exitValue();
            if (status == 0) {
                // 状态为0，正常输出
                InputStreamReader pingInputStreamReader = new InputStreamReader(process.getInputStream());
                BufferedReader pingBufferedStreamReader = new BufferedReader(pingInputStreamReader);
                try {
                    String inputLine;
                    while ((inputLine = pingBufferedStreamReader.readLine()) != null) {
                        pingOutput.append(inputLine).append("\n");
                    }
                } finally {
                    pingBufferedStreamReader.close();
                }
            } else if (status == 1) {
                // 状态为1 连接失败
                pingResult.error = "failed, exit = 1";
                return pingResult;
            } else {
                // 其他状态 连接错误
                pingResult.error = "error, exit = 2";
                return pingResult;
            }
        } finally {
            process.destroy();
        }

        return getPingStatus(pingResult, pingOutput.toString());
    }

    /**
     * 获取ping后的状态
     */
    public static FMPingResult getPingStatus(FMPingResult pingResult, String pingOutput) {
        String errorMessage;
        // The leading space matters: " 0% packet loss" matches a full success but not "100% packet
        // loss", where the 0 is preceded by another digit. The 100% test must stay ahead of the
        // generic "% packet loss" test, which would otherwise label total loss as partial.
        if (pingOutput.contains(" 0% packet loss")) {
            // 示例：rtt min/avg/max/mdev = 0.025/0.025/0.025/0.000 ms
            int startLocation = pingOutput.indexOf("/mdev = ");
            int endLocation = pingOutput.indexOf(" ms\n", startLocation);
            if (startLocation != -1 && endLocation != -1) {
                // Splits the min/avg/max/mdev figures on slashes and keeps index 1, the average,
                // so the sample line gives 0.025.
                String pingTime = pingOutput.substring(startLocation + "/mdev = ".length(), endLocation);
                String[] timeSplit = pingTime.split("/");
                pingResult.isReachable = true;
                pingResult.timeTaken = Float.parseFloat(timeSplit[1]);
                return pingResult;
            } else {
                errorMessage = "Error: " + pingOutput;
            }
        } else if (pingOutput.contains("100% packet loss")) {
            errorMessage = "100% packet loss";
        } else if (pingOutput.contains("% packet loss")) {
            errorMessage = "partial packet loss";
        } else if (pingOutput.contains("unknown host")) {
            errorMessage = "unknown host";
        } else {
            errorMessage = "unknown error in getPingStatus";
        }
        // Reached only on failure: isReachable is left unchanged and error is non-empty, so
        // hasError() returns true.
        pingResult.error = errorMessage;
        return pingResult;
    }

    /**
     * 用java的isReachable方法进行ping
     *
     * @param pingAddress
     * @return 适用于ipv6，也适用于ipv4
     */
    public static FMPingResult pingByJava(FMPingAddress pingAddress) {
        InetAddress inetAddress = pingAddress.getInetAddress();
        FMPingResult pingResult = new FMPingResult(pingAddress.getAddress());
        try {
            long beforeTime = System.nanoTime();
            boolean reachable = inetAddress.isReachable(pingAddress.getTimeoutMillis());
            long afterTime = System.nanoTime();

            // The nanoTime difference is converted to milliseconds, so 2,500,000 ns gives 2.5; it
            // is stored even when the host did not answer.
            float timeTaken = (afterTime - beforeTime) / 1000000f;
            pingResult.timeTaken = timeTaken;
            pingResult.isReachable = reachable;
            if (!reachable) {
                pingResult.error = "Timed Out";
            }
        } catch (IOException e) {
            pingResult.isReachable = false;
            pingResult.error = "IOException: " + e.getMessage();
        }
        return pingResult;
    }

    public static boolean scan(FMPingAddress pingAddress) {
        boolean scanResult = false;
        Socket socket = null;
        try {
            URL url = new URL(pingAddress.getAddress());
            int port = 80;
            if (url.getPort() != -1) {
                port = url.getPort();
            }
            socket = new Socket();
            socket.connect(new InetSocketAddress(pingAddress.getInetAddress(), port), pingAddress.getTimeoutMillis());
            socket.setSoTimeout(pingAddress.getTimeoutMillis());
            scanResult = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FMFileUtils.closeQuietly(socket);
        }
        return scanResult;
    }

    /**
     * 建立http连接
     *
     * @param pingAddress
     * @return
     */
    public static boolean connect(FMPingAddress pingAddress) {
        boolean connectResult;
        // The request runs on its own thread so that a single timeout bounds the whole exchange;
        // join waits at most that long.
        ConnectRunnable connectRunnable = new ConnectRunnable(pingAddress);
        Thread connectThread = new Thread(connectRunnable);
        connectThread.start();
        try {
            connectThread.join(pingAddress.getTimeoutMillis());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // A thread still running after the wait is interrupted and its connection is closed,
            // so the request is not left open.
            if (connectThread.isAlive()) {
                connectThread.interrupt();
                connectRunnable.disconnect();
            }
        }

        // Only HTTP 200 counts as success; a code of 0 from a failed or unfinished request, a
        // redirect, or any other status gives false.
        int responseHandler = connectRunnable.getResponseCode();
        connectResult = (responseHandler == HttpURLConnection.HTTP_OK);
        return connectResult;
    }

    private static class ConnectRunnable implements Runnable {
        private FMPingAddress pingAddress;
        /**
         * Volatile so that disconnect(), called from the waiting thread, sees the connection
         * created on the worker thread.
         */
        private volatile HttpURLConnection connection;
        private int code;

        public ConnectRunnable(FMPingAddress pingAddress) {
            this.pingAddress = pingAddress;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(pingAddress.getAddress());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(pingAddress.getTimeoutMillis());
                connection.setReadTimeout(pingAddress.getTimeoutMillis());

                int responseHandler = connection.getResponseCode();
                setResponseCode(responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                disconnect();
            }
        }

        public void setResponseCode(int code) {
            this.code = code;
        }

        synchronized public int getResponseCode() {
            return this.code;
        }

        public void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
