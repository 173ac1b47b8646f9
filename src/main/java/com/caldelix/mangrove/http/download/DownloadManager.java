/*
 * Downloads a file over OkHttp, resuming from the byte count stored in a DownloadEntity, and
 * reports progress to a DownloadBackListener on the calling thread. download sends a Range request
 * and writes the body into the target file starting at the resume offset. After each chunk it
 * updates the entity's count, so a later call can continue from there, and it marks the entity
 * ended when the stream runs out.
 */
package com.caldelix.mangrove.http.download;

import com.caldelix.mangrove.domain.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Describe：文件下载（断点续传），在调用线程上同步执行
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * 从 entity.getDowned() 处继续下载 entity.getUrl() 到 entity.getPath()，返回时文件已下载完成
     */
    public void download(DownloadEntity entity, DownloadBackListener listener) throws IOException {
        long downed = entity.getDowned();
        Request request = new Request.Builder().url(entity.getUrl())
                .header("Range", "bytes=" + downed + "-").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("下载失败：" + response.code());
            }
            if (response.code() != 206) {// 服务器不支持续传，从头下载
                downed = 0;
            }
            long length = response.body().contentLength();
            // For example, 4000 bytes already held plus a 6000-byte body gives a total of 10000.
            // When the server ignored the Range, downed is 0, so the total is the body length
            // alone. An unknown length (-1) gives -1.
            long total = length >= 0 ? downed + length : -1;
            // A total already stored in the entity takes precedence over the computed one.
            listener.onStart(entity.getTotal() > 0 ? entity.getTotal() : total);
            File file = new File(entity.getPath());
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw");
                 InputStream in = response.body().byteStream()) {
                // Truncating to the offset drops any bytes past it from an earlier attempt. When
                // the server restarted from zero, the file is emptied first.
                out.setLength(downed);
                out.seek(downed);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downed += n;
                    // Saved after every chunk, so an IOException midway leaves the entity at the
                    // last byte written, ready for the next resume.
                    entity.setDowned(downed);
                    listener.onDownloading(downed);
                }
            }
            entity.setEnded(true);
            listener.onCompleted();
        }
    }
}
