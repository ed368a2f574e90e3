/*
 * Downloads a file over HTTP, saves it under libGDX local storage and reports the outcome through
 * an optional callback. downloadImage sends an asynchronous GET with a 30 second timeout. The
 * response listener writes the body to a temporary file, renames it to the requested name and then
 * calls back. A single CallbackData starts as a failure with msg "error" and is flipped to success
 * only after the rename, so status errors, transport failures, cancellation and errors before the
 * rename report result false with a message naming the cause.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.fenvabex.common.GoodLogicCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloader {

    public static void downloadImage(final String name, String uri, final GoodLogicCallback callback) {
        Gdx.app.log("gamekit-common", "loadImage() - " + "name=" + name + ",uri=" + uri);

        Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
        httpGet.setUrl(uri);
        httpGet.setTimeOut(30000);

        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Only 2xx statuses count as success; anything else is logged and reported with
                // the code, for example "failed,statusCode=404".
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        byte[] data = httpResponse.getResult();
                        String path = Gdx.files.getLocalStoragePath();
                        // The trailing slash is dropped so the joined path has one separator; with
                        // name "a.png" the temporary file is "a.png_" followed by the current
                        // milliseconds.
                        if (path.endsWith("/")) {
                            path = path.substring(0, path.length() - 1);
                        }
                        // 先写入带时间戳的临时文件，再重命名为目标文件名
                        path = path + "/" + name + "_" + System.currentTimeMillis();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        // name may contain directories, so missing parent folders are created
                        // first.
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();

                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(data);
                        fos.flush();
                        fos.close();

                        File target = new File(file.getParentFile(), name);
                        // An existing target is deleted first, since File.renameTo can fail onto
                        // an existing file. If the rename still fails, the temporary file is
                        // removed and the IOException goes to the catch below.
                        if (target.exists()) {
                            target.delete();
                        }
                        if (!file.renameTo(target)) {
                            file.delete();
                            throw new IOException("rename failed,name=" + name);
                        }

                        callbackData.result = true;
                        callbackData.msg = "success";
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error("gamekit-common", "loadImage() - error,e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error("gamekit-common", "loadImage() - " + "statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("gamekit-common", "loadImage.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error("gamekit-common", "loadImage.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }
}
