package com.evraro.uploadimage.Requester;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class MultipartRequest extends BaseRequest {

    private static final String FILE_PART_NAME = "file";

    private final Map<String, String> mStringPart;
    private final File mFilePart;
    HttpEntity entity;
    MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

    public MultipartRequest(File file, Map<String, String> mStringPart, int method, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mFilePart = file;
        this.mStringPart = mStringPart;
        // Text parts are copied into the builder here, so map entries added later are not sent.
        // The file itself is read only when the body is written.
        buildMultipartEntity();
    }

    private void buildMultipartEntity() {


        // Text parts go in before the file part, so "file" comes last in the body.
        for (Map.Entry<String, String> entry : mStringPart.entrySet()) {
            entityBuilder.addTextBody(entry.getKey(), entry.getValue());
        }
        entityBuilder.addPart(FILE_PART_NAME, new FileBody(mFilePart));

    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {

            // Each call builds a fresh entity and stores it. On IOException, the request fails
            // instead of sending a partial body.
            entity = entityBuilder.build();
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    /**
     * Return the content type of request
     */
    @Override
    public String getBodyContentType() {
        // entity is assigned only in getBody(), so getBody() must run first. Reading the latest build keeps
        // the multipart boundary in this content type matching the body bytes.
        return entity.getContentType().getValue();
    }
}
