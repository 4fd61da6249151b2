package app.ptt.core.ui;

/**
 * Receives a prepared attachment: the local file with its MIME type, and its thumbnail ("" when
 * there is none) with the thumbnail's MIME type.
 */
public interface AttachmentSink {

    void onAttachmentReady(String path, String mimeType, String thumbnailPath, String thumbnailMimeType);
}
