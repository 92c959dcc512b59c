/*
 * Sends a JSON POST to a URL and returns the response body as a UTF-8 string, or null when
 * anything throws. Both post overloads build a new client for each call with the same three
 * timeouts, set a JSON content-type header, execute the request and read the body. Each then
 * passes every resource it opened to closeClient in a finally block. The map overload turns its
 * parameters into JSON through JsonUtil first; the string overload sends its text as given.
 */
package com.lordeza.commons.core.utils;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    /**
     * Timeouts are in milliseconds: 45 seconds waiting for data on the socket, 30 seconds to open
     * a connection and 30 seconds to get one from the connection manager.
     */
    private static final Integer DEFAULT_SOCKET_TIME_OUT = 45000;
    private static final Integer DEFAULT_SOCKET_CONNECTION_TIME_OUT = 30000;
    private static final Integer DEFAULT_SOCKET_CONNECTION_REQUEST_TIME_OUT = 30000;

    public static String post(Map<String, String> param, String url) {
        String result = null;
        CloseableHttpClient httpclient = null;
        HttpPost post = null;
        CloseableHttpResponse response = null;
        HttpEntity resEntity = null;
        try {
            httpclient = HttpClients.createDefault();
            //设置超时时间
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectionRequestTimeout(DEFAULT_SOCKET_CONNECTION_REQUEST_TIME_OUT)
                    .setConnectTimeout(DEFAULT_SOCKET_CONNECTION_TIME_OUT)
                    .setSocketTimeout(DEFAULT_SOCKET_TIME_OUT).build();
            post = new HttpPost(url);
            post.setHeader("content-type", "application/json");
            post.setConfig(requestConfig);  //设置超时
            String entity = JsonUtil.convertObject(param);
            // When JSON conversion yields null, the request still goes out, only without a body.
            if (entity != null) {
                StringEntity stringEntity = new StringEntity(entity, "utf-8");
                post.setEntity(stringEntity);
            }
            response = httpclient.execute(post);
            resEntity = response.getEntity();
            // The body is read in full here, before the finally block closes the response. The
            // status code is never checked, so an error page comes back as a normal string.
            result = EntityUtils.toString(resEntity, "utf-8");
        } catch (Exception e) {
            // Any failure, such as a timeout or a bad URL, is printed and ends in a null result.
            e.printStackTrace();
            result = null;
        } finally {
            closeClient(httpclient,post,response,resEntity);
        }
        return result;
    }

    public static String post(String param, String url) {
        String result = null;
        CloseableHttpClient httpclient = null;
        HttpPost post = null;
        CloseableHttpResponse response = null;
        HttpEntity resEntity = null;
        try {
            httpclient = HttpClients.createDefault();
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(DEFAULT_SOCKET_CONNECTION_REQUEST_TIME_OUT).setConnectTimeout(DEFAULT_SOCKET_CONNECTION_TIME_OUT).setSocketTimeout(DEFAULT_SOCKET_TIME_OUT).build();
            post = new HttpPost(url);
            post.setHeader("content-type", "application/json");
            post.setConfig(requestConfig);
            // A null param makes the StringEntity constructor throw, which also ends in a null
            // result.
            StringEntity stringEntity = new StringEntity(param, "utf-8");
            post.setEntity(stringEntity);
            response = httpclient.execute(post);
            resEntity = response.getEntity();
            result = EntityUtils.toString(resEntity, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            closeClient(httpclient,post,response,resEntity);
        }
        return result;
    }

    /**
     * Each step has its own try, so one failing close does not skip the rest. Any argument may be
     * null, because the exception may come before that resource was created.
     */
    private static void closeClient(CloseableHttpClient httpclient,HttpPost post,CloseableHttpResponse response,HttpEntity resEntity){
        try{if(resEntity != null){EntityUtils.consume(resEntity);}} catch (Exception e){e.printStackTrace();}
        try{if(response != null){response.close();}} catch (Exception e){e.printStackTrace(); }
        try{if(post != null){post.releaseConnection();}} catch (Exception e){e.printStackTrace();}
        try{if(httpclient != null){httpclient.close();}} catch (Exception e){e.printStackTrace();}
    }

}
