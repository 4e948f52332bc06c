// Stand-in for Android's external-storage documents provider (authority "com.android.externalstorage.documents"), absent under Robolectric: serves the tree "primary:" over the files of the external storage folder, for the SAF grant the app asks for before it writes or deletes a track.
package com.as.quarovex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class StorageDocumentsProvider extends ContentProvider {

    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** The file of a document id "primary:relative/path". */
    private static File file(String docId) {
        return new File(Environment.getExternalStorageDirectory(), docId.substring(docId.indexOf(':') + 1));
    }

    private static String docId(File f) {
        String root = Environment.getExternalStorageDirectory().getPath();
        String rel = f.getPath().length() > root.length() ? f.getPath().substring(root.length() + 1) : "";
        return "primary:" + rel;
    }

    private static void addRow(MatrixCursor c, File f, String[] projection) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String col = projection[i];
            // Every file is typed application/octet-stream, unlike Android's external-storage
            // provider, which takes a file's MIME type from its extension.
            if (col.equals(Document.COLUMN_DOCUMENT_ID)) row[i] = docId(f);
            else if (col.equals(Document.COLUMN_DISPLAY_NAME)) row[i] = f.getName();
            else if (col.equals(Document.COLUMN_MIME_TYPE)) row[i] = f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
            else if (col.equals(Document.COLUMN_FLAGS)) row[i] = Document.FLAG_SUPPORTS_DELETE
                    | (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
            else if (col.equals(Document.COLUMN_SIZE)) row[i] = f.length();
            else if (col.equals(Document.COLUMN_LAST_MODIFIED)) row[i] = f.lastModified();
        }
        c.addRow(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://AUTH/tree/TREE/document/DOC answers the document; .../children lists its folder. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) projection = COLUMNS;
        MatrixCursor c = new MatrixCursor(projection);
        List<String> seg = uri.getPathSegments();
        File f = file(DocumentsContract.getDocumentId(uri));
        if (seg.get(seg.size() - 1).equals("children")) {
            File[] children = f.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) addRow(c, child, projection);
            }
        } else if (f.exists()) {
            addRow(c, f, projection);
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.deleteDocument arrives here. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method) || "android:deleteDocument".equals(method)) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            // The result of delete is ignored and a non-empty folder stays in place, whereas
            // Android's provider first empties a folder and reports a failed delete as an error.
            file(DocumentsContract.getDocumentId(uri)).delete();
        }
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where Android's documents provider answers the document's MIME
        // type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Android's documents providers refuse delete through the ContentResolver with
        // UnsupportedOperationException; this stub deletes the file.
        return file(DocumentsContract.getDocumentId(uri)).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Answers 0, where Android's documents providers throw UnsupportedOperationException.
        return 0;
    }
}
