/*
 * Sends HTTP requests described by a Request over HttpURLConnection and returns the response body
 * as a string. Each sender builds its connection through createHttpUrlConnection. It times the
 * exchange up to the response code and reports that time to CommonUtils with the URL path and
 * status. It then branches on the status: 200 yields the body, 429 yields the error body or a JSON
 * built from it, and any other status yields an error JSON from createErrorResult. doPost and
 * doPostII pass the body and the reply through SE calls, while doGet and doUPost send and read
 * text directly. Timeouts become error code 9007.
 */
package com.torrevan.baselib.https.base;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.HttpException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Timeout in milliseconds (8000), used for both connect and read. It is public and mutable, so
     * a change affects only connections created afterwards.
     */
    public static int TIMEOUTSETTING = 8 * 1000;

    /**
     * Copies each header pair onto the connection with addRequestProperty, which adds a value
     * rather than replacing one already set for the same key. A null or empty map adds nothing.
     */
    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds the error reply shape shared by the senders. For example, (9001, "http status 404")
     * gives {"code":9001,"msg":"http status 404"}. If a put fails, the stack trace is printed and
     * whatever was already put is returned.
     */
    private static String createErrorResult(int errCode, String errMessage) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", errCode);
            result.put("msg", errMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Configures the connection but does not connect. The exchange starts later, when a sender
     * opens the output stream or asks for the response code. Caching is off and both timeouts use
     * TIMEOUTSETTING.
     */
    public static HttpURLConnection createHttpUrlConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(TIMEOUTSETTING);
        conn.setReadTimeout(TIMEOUTSETTING);
        // UPOST goes on the wire as POST. Every other type uses its enum name as the method
        // string.
        if (request.getRequestType() == Request.RequestType.UPOST) {
            conn.setRequestMethod(Request.RequestType.POST.name());
        } else {
            conn.setRequestMethod(request.getRequestType().name());
        }
        // Output is enabled for every type except GET, which lets the POST senders call
        // getOutputStream.
        conn.setDoOutput(request.getRequestType() != Request.RequestType.GET);
        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addHeaders(conn, request.getHeaders());
        }
        return conn;
    }

    public static String doGet(Request request) {
        long startTime = System.currentTimeMillis();
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            // Parsed here only to supply the path for the timing report; createHttpUrlConnection
            // parses the URL again.
            URL url = new URL(request.getUrl());
            conn = createHttpUrlConnection(request);
            // getResponseCode performs the request, so the measured time covers connecting and
            // waiting for the status.
            final int response = conn.getResponseCode();
            long endTime = System.currentTimeMillis();
            long diffTime = endTime - startTime;
            CommonUtils.aliYunSls_netTimeOut(request.getContext(), url.getPath(), startTime, endTime, diffTime, response);
            // A 200 reads the normal stream and a 429 reads the error stream, and either body is
            // returned unchanged. Any other status returns error 9001 without reading a body.
            if (response == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            } else if (response == 429) {
                in = conn.getErrorStream();
            } else {
                return createErrorResult(9001, "http status " + response);
            }
            byte[] data = input2byte(in);
            // Decodes with the platform default charset.
            String jsonStr = new String(data);
            in.close();
            return jsonStr;
        } catch (SocketTimeoutException e) {
            // This catch must come before the IOException catch, because SocketTimeoutException is
            // a subclass of it and Java rejects a subclass catch placed after its superclass.
            return createErrorResult(9007, "http status time out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // in is still null here if the failure came before a stream was opened.
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Reached only after one of the printing catch blocks, so null marks a failure that is
        // neither a timeout nor an HTTP status error.
        return null;
    }

    public static String doPost(Request request) {
        long startTime = System.currentTimeMillis();

        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrl());
            LogUtils.e("URL == " + request.getUrl());
            conn = createHttpUrlConnection(request);
            // Added on top of any Content-Type from the request headers, since addRequestProperty
            // does not replace.
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");

            // Opening the output stream connects with the method and headers set so far, so every
            // request property must be set before this line.
            out = conn.getOutputStream();
            byte[] encryptBody = SE.DO_ENCRYPT(request.getModeType(), request.getBody());
            // When the SE call yields null, nothing is written and the request goes out with an
            // empty body.
            if (encryptBody != null) {
                out.write(encryptBody);
            }
            // request.prepare() runs after the body is written and before the stream is flushed and
            // closed.
            request.prepare();
            out.flush();
            out.close();

            // The response code is requested only after the body stream is closed.
            final int response = conn.getResponseCode();
            LogUtils.e("POST HttpResult：" + response);

            long endTime = System.currentTimeMillis();
            long diffTime = endTime - startTime;
            CommonUtils.aliYunSls_netTimeOut(request.getContext(), url.getPath(), startTime, endTime, diffTime, response);
            // A 429 body is parsed as JSON and its code and message are re-wrapped, so
            // {"code":42,"message":"slow"} becomes {"code":42,"msg":"slow"}. Missing fields become
            // 0 and an empty string. A non-JSON body throws JSONException, and the generic catch
            // turns that into null.
            if (response == 429) {
                in = conn.getErrorStream();
                String s = new String(input2byte(in));
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                in.close();
                return createErrorResult(code, message);
            } else if (response == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                byte[] data = input2byte(in);
                // The reply bytes go through the SE call with the same mode type used for the
                // request body.
                String jsonStr = SE.DO_DECRYPT(request.getModeType(), data);
                in.close();
                LogUtils.e("POST HttpResult received");
                return jsonStr;
            } else {
                return createErrorResult(9001, "http status " + response);
            }
        } catch (SocketTimeoutException e) {
            return createErrorResult(9007, "http status time out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams in one try, so a failure closing in is printed and out is then
            // left unclosed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String doUPost(Request request) {
        long startTime = System.currentTimeMillis();

        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrl());
            // Logs the full request body as well as the URL.
            LogUtils.e("URL == " + request.getUrl() + " Body====" + request.getBody());
            conn = createHttpUrlConnection(request);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");

            out = conn.getOutputStream();
            // The body is sent as getBytes output in the platform default charset, with no SE
            // step. A null body throws NullPointerException, which the generic catch turns into
            // null.
            out.write(request.getBody().getBytes());
            request.prepare();
            out.flush();
            out.close();

            final int response = conn.getResponseCode();
            long endTime = System.currentTimeMillis();
            long diffTime = endTime - startTime;
            CommonUtils.aliYunSls_netTimeOut(request.getContext(), url.getPath(), startTime, endTime, diffTime, response);
            LogUtils.e("POST HttpResult：" + response);
            if (response == 429) {
                in = conn.getErrorStream();
                String s = new String(input2byte(in));
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                in.close();
                return createErrorResult(code, message);
            } else {
                // Statuses other than 200 return before any stream is read, so the shared read
                // below runs only with the normal input stream.
                if (response != HttpURLConnection.HTTP_OK) {
                    return createErrorResult(9001, "http status " + response);
                }
                in = conn.getInputStream();
            }
            byte[] data = input2byte(in);
            // The reply is decoded as text directly rather than through an SE call.
            String jsonStr = new String(data);
            in.close();
            LogUtils.e("POST HttpResult：" + jsonStr);
            return jsonStr;

        } catch (SocketTimeoutException e) {
            return createErrorResult(9007, "http status time out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the other senders, every failure here maps to an error JSON, so this method never
     * returns null. It also does not call request.prepare().
     */
    public static String doPostII(Request request) {

        long startTime = System.currentTimeMillis();

        URL url;
        HttpURLConnection conn = null;

        try {
            url = new URL(request.getUrl());
            // The Content-Type set next uses setRequestProperty, which replaces any value from the
            // request headers, unlike the addRequestProperty used by doPost.
            conn = createHttpUrlConnection(request);

            // 设置请求头
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            // 写请求体并关闭 OutputStream
            try (OutputStream out = conn.getOutputStream()) {
                // Try-with-resources closes the output stream before the response code is
                // requested, even when writing throws.
                byte[] encryptBody = SE.DO_ENCRYPT(request.getModeType(), request.getBody());
                if (encryptBody != null) {
                    out.write(encryptBody);
                }
                out.flush();
            }

            // 获取响应码
            final int response = conn.getResponseCode();
            long endTime = System.currentTimeMillis();
            long diffTime = endTime - startTime;
            CommonUtils.aliYunSls_netTimeOut(request.getContext(), url.getPath(), startTime, endTime, diffTime, response);

            // 处理响应
            if (response == 429) {
                // The error stream is closed automatically as the re-wrapped error reply is
                // returned.
                try (InputStream in = conn.getErrorStream()) {
                    String s = new String(input2byte(in));
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    return createErrorResult(code, message);
                }
            } else if (response == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    byte[] data = input2byte(in);
                    // Returns whatever the SE call yields for the reply bytes.
                    return SE.DO_DECRYPT(request.getModeType(), data);
                }
            } else {
                return createErrorResult(9001, "http status " + response);
            }

        } catch (MalformedURLException e) {
            // MalformedURLException and SocketTimeoutException are both subclasses of IOException,
            // so both must be caught before the IOException block.
            LogUtils.e("Invalid URL: " + e.getMessage(), e);
            return createErrorResult(9009, "invalid URL");
        } catch (SocketTimeoutException e) {
            LogUtils.e("Socket timeout: " + e.getMessage(), e);
            return createErrorResult(9007, "http status time out");
        } catch (IOException e) {
            LogUtils.e("HTTP error: " + e.getMessage(), e);
            // Other I/O failures use code 9001, with the exception message in place of a status
            // number.
            return createErrorResult(9001, "http status " + e.getMessage());
        } catch (JSONException e) {
            LogUtils.e("JSON parsing error: " + e.getMessage(), e);
            // Reached when a 429 body is not valid JSON.
            return createErrorResult(9009, "JSON parsing error");
        } catch (Exception e) {
            LogUtils.e("Unexpected error: " + e.getMessage(), e);
            // Catches runtime failures such as a NullPointerException, so the caller gets code
            // 9009 instead of an exception.
            return createErrorResult(9009, "unexpected error");
        }


    }

    /**
     * Reads the stream to its end in 100-byte chunks and returns all bytes read. It never closes
     * the stream it is given, leaving that to the caller.
     */
    public static final byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int count = -1;
        try {
            // For a 100-byte request, read blocks until at least one byte arrives, so count stays
            // positive until end of stream returns -1.
            while ((count = inStream.read(buffer, 0, 100)) > 0) {
                bos.write(buffer, 0, count);
            }
            // An empty stream yields an empty array, not null.
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null is returned only after an IOException during reading. The senders pass the result
        // straight to new String or an SE call.
        return null;
    }

}
