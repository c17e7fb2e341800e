package com.garretra.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * يحوّل أخطاء الشبكة إلى رسائل مفهومة للمستخدم
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Proceed with the request normally
            return chain.proceed(chain.request());
        } catch (UnknownHostException e) {
            // The server could not be found, most likely a network issue.
            throw new UserFriendlyException("تعذر الوصول إلى الخادم، يرجى التحقق من اتصال الإنترنت والمحاولة لاحقاً.");
        } catch (SocketTimeoutException e) {
            // The server connection timed out.
            throw new UserFriendlyException("انتهت مهلة الاتصال بالخادم، يرجى المحاولة مرة أخرى.");
        } catch (ConnectException e) {
            // The connection was refused by the server.
            throw new UserFriendlyException("الخادم غير متاح حالياً، حاول مرة أخرى بعد قليل.");
        } catch (SSLHandshakeException e) {
            // SSL error
            throw new UserFriendlyException("فشل التحقق من أمان الاتصال بالخادم.");
        } catch (SSLException e) {
            throw new UserFriendlyException("حدث خطأ أثناء إنشاء اتصال آمن.");
        } catch (IOException e) {
            // For any other network I/O errors.
            throw new UserFriendlyException("تعذر إكمال الطلب، يرجى المحاولة لاحقاً.");
        } catch (Exception e) {
            // For any other unexpected errors.
            throw new UserFriendlyException("حدث خطأ غير متوقع، يرجى إعادة المحاولة.");
        }
    }
}
