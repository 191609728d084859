/*
 * Sends a JSON body by HTTP POST and returns the response text, or null when the status is not 200
 * or any exception occurs. The call blocks on network I/O, which Android rejects on the main
 * thread, so callers must run it on a worker thread.
 */
package com.torrevan.tools.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestTool {
    /**
     * 发送post请求，body为json
     */
    public static String httpPost(String url, String body) {
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        String response = null;
        // A null body is sent as an empty one instead of causing a failure.
        if (body == null) body = "";
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(body.getBytes(StandardCharsets.UTF_8));
            outStream.flush();
            outStream.close();

            // Only 200 counts as success. Other statuses, including other 2xx codes, are logged
            // with the URL and return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a multi-line response comes back joined into one
                // line.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                response = stringBuffer.toString();
            } else {
                Log.e("LYSDK", "post connection failed. " + "code:" + conn.getResponseCode() + ";" + "url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
}
