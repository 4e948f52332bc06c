/*
 * Gives tag code a RandomAccessFile-like API over an audio file that, on newer Android, is reached
 * through a Storage Access Framework document rather than direct file access. On construction
 * resolveUri matches the path against persisted tree grants, walks the granted tree to the
 * document, and opens an input stream and an "rw" output stream on it. Reads, length and reading
 * channels then go through the input stream, while writes, the file pointer and writing channels
 * go through the output stream, and seek positions both. When no stream is available, each call
 * falls back to a plain RandomAccessFile, and getInstance shares one cached instance keyed by the
 * static path field.
 */
package org.jaudiotagger;

import android.content.UriPermission;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.AskDocumentDialog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import android.content.Intent;

public class RandomAccessDocumentFile {

    /**
     * Null when the path is a directory or opening it failed; the branches for API 19 and up fall
     * back to it whenever no stream is available.
     */
    private RandomAccessFile  randomAccessFile;
    /**
     * False by default, and constructors call resolveUri before any setter can run, so a
     * construction never shows the permission dialog; only a later resolveUri call after
     * setAskForPermission(true) can.
     */
    private boolean         askForPermission        = false;
    /**
     * Static, so it holds the path of the most recently constructed instance; getInstance compares
     * against it to decide whether the cached instance can be reused.
     */
    private static  String                  filePath;
    /**
     * The cached instance handed out by getInstance on API levels above 19.
     */
    private static RandomAccessDocumentFile thisInstance;

    /**
     * Set only by resolveUri when a writable document matching the path is found; the reopen
     * helpers do nothing while it is null.
     */
    private DocumentFile editableFile            = null;

    /**
     * Opened separately from the input stream on the same document, so each keeps its own channel
     * position, which is why seek moves both.
     */
    private FileOutputStream outputStream           = null;
    private FileInputStream  inputStream            = null;

    /**
     * Resolves the document before opening the RandomAccessFile, so both may exist and the stream
     * paths take priority in the other methods; open failures are printed and leave
     * randomAccessFile null.
     */
    private RandomAccessDocumentFile(final File file, String mode) {

        if (android.os.Build.VERSION.SDK_INT > 19) {
            resolveUri(file.getPath(), null);
        }

        try {
            if (!file.isDirectory())
                randomAccessFile = new RandomAccessFile(file, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overwrites the shared static path, which newInstance then restores.
        filePath = file.getPath();
    }

    private RandomAccessDocumentFile(final String filePath, String mode) {

        if (android.os.Build.VERSION.SDK_INT > 19) {
            resolveUri(filePath, null);
        }

        try {
            if (!(new File(filePath)).isDirectory())
                randomAccessFile = new RandomAccessFile(filePath, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // this.filePath still names the static field, so this also updates the shared path.
        this.filePath = filePath;

        }

    /**
     * Registers the task under request code 6518 so the result of the tree picker, launched with
     * the same code, can be routed to it.
     */
    private void askPermission(final ActivityMain.ActivityTask task) {

        if (!askForPermission)
            return;

        if (null != task)
            ((ActivityMain) ActivityMain.instance).registerResultTask(6518, task);

        AskDocumentDialog dialog = new AskDocumentDialog();
        dialog.setListener(new AskDocumentDialog.AskDocumentCallback() {
            @Override
            public void proceed() {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                ActivityMain.instance.startActivityForResult(intent, 6518);
            }
        });
        dialog.show(ActivityMain.fragmentManager, "dialog_ask_document");

    }

    /**
     * Builds a fresh instance without replacing the cached one; the shared path is saved and
     * restored so getInstance still compares against the cached instance's path.
     */
    public static RandomAccessDocumentFile newInstance(File file, String mode) {
        String sharedPath = filePath;
        RandomAccessDocumentFile instance = new RandomAccessDocumentFile(file, mode);
        filePath = sharedPath;
        return instance;
    }

    /**
     * Reuses the cached instance only when the path matches the last constructed one; mode is not
     * compared, so a same-path call with another mode gets the existing instance. A different path
     * closes the old instance first, with close failures only printed.
     */
    public static RandomAccessDocumentFile getInstance(File file, String mode) {
        if (android.os.Build.VERSION.SDK_INT > 19) {
            if (null == thisInstance) {
                thisInstance=new RandomAccessDocumentFile(file, mode);
            } else if (!file.getPath().equals(filePath)) {
                try {
                    thisInstance.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                thisInstance=new RandomAccessDocumentFile(file, mode);
            }
            return thisInstance;
        } else {
            // At API 19 and below every call constructs a new, uncached instance.
            return new RandomAccessDocumentFile(file, mode);
        }
    }

    /**
     * Same caching rules as the File overload, keyed on the string path.
     */
    public static RandomAccessDocumentFile getInstance(String filePath, String mode) {
        if (Build.VERSION.SDK_INT > 19) {
            if (null == thisInstance) {
                thisInstance=new RandomAccessDocumentFile(filePath, mode);
            } else if (!filePath.equals(RandomAccessDocumentFile.filePath)) {
                try {
                    thisInstance.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                thisInstance=new RandomAccessDocumentFile(filePath, mode);
            }
            return thisInstance;
        } else {
            return new RandomAccessDocumentFile(filePath, mode);
        }
    }

    /**
     * Reopens the input stream after close or when it was never opened, provided a document was
     * resolved; a failure leaves the field as it was and is only printed.
     */
    private void reopenInput() {

        if ((null==inputStream || !inputStream.getChannel().isOpen()) && null!=editableFile) {
            try {
                inputStream = (FileInputStream) ActivityMain.instance.getContentResolver().openInputStream(editableFile.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    private void reopenOutput() {

        // Reopens only when the stream is missing or its channel is closed, and only when a
        // document was resolved. The "rw" mode keeps positioned writes at their position.
        if ((null==outputStream || !outputStream.getChannel().isOpen()) && null!=editableFile) {
            try {
                outputStream = (FileOutputStream) ActivityMain.instance.getContentResolver().openOutputStream(editableFile.getUri(), "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Closes both streams and the random access file. Other methods reopen a stream on demand
     * whenever a document was resolved.
     */
    public void close() throws IOException {
        // Stream close errors are swallowed so the RandomAccessFile is still closed afterwards.
        // The fields keep their closed stream objects, which lets the reopen helpers detect and
        // replace them.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                if (null!=outputStream) {
                    outputStream.close();
                }
                if (null!=inputStream)
                    inputStream.close();
            } catch (IOException e) {}
            if (null!=randomAccessFile)
                randomAccessFile.close();
        } else {
            randomAccessFile.close();
        }
    }

    public DocumentFile getEditableFile() {
        return editableFile;
    }

    /**
     * Reports the output channel's position, so reads, which advance only the input channel, don't
     * move it; seek sets both.
     */
    public long getFilePointer() throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenOutput();
            if (null!=outputStream)
                return outputStream.getChannel().position();
            else
                return randomAccessFile.getFilePointer();
        } else {
            return randomAccessFile.getFilePointer();
        }
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Falls back to the RandomAccessFile channel when no input stream can be opened.
     */
    public FileChannel getReadableChannel() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream)
                return inputStream.getChannel();
            else
                return randomAccessFile.getChannel();
        } else {
            return randomAccessFile.getChannel();
        }
    }

    /**
     * Unlike the other accessors, this opens a new "rw" output stream on each call when one exists
     * and returns its channel without keeping the stream, leaving it with the caller. It returns
     * the RandomAccessFile channel on failure or when no output stream was opened.
     */
    public FileChannel getWriteOnlyChannel() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (null != outputStream) {
                try {
                    return ((FileOutputStream) ActivityMain.instance.getContentResolver().openOutputStream(editableFile.getUri(), "rw")).getChannel();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return randomAccessFile.getChannel();
        } else {
            return randomAccessFile.getChannel();
        }
    }

    public FileChannel getWriteableChannel() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenOutput();
            if (null != outputStream)
                return outputStream.getChannel();
            else
                return randomAccessFile.getChannel();
        } else {
            return randomAccessFile.getChannel();
        }
    }

    /**
     * Takes the size from the input channel when a document stream is available.
     */
    public long length() throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream)
                return inputStream.getChannel().size();
            else
                return randomAccessFile.length();
        } else {
            return randomAccessFile.length();
        }
    }

    /**
     * Delegates to the three-argument read and masks the byte, giving 0 to 255, or -1 at end of
     * stream.
     */
    public int read() throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream) {
                byte[] array=new byte[1];
                return (read(array, 0, 1)!=-1) ? array[0] & 0xff : -1;
            } else
                return randomAccessFile.read();
        } else {
            return randomAccessFile.read();
        }
    }

    /**
     * Reads into a fresh buffer of b.length bytes and copies all of it into b, so entries past the
     * returned count become zero; the return is the channel's count, -1 at end.
     */
    public int read(byte[] b) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream) {
                ByteBuffer bb=ByteBuffer.allocate(b.length);
                int bytes=inputStream.getChannel().read(bb);
                System.arraycopy(bb.array(), 0, b, 0, b.length);
                return bytes;
            } else
                return randomAccessFile.read(b);
        } else {
            return randomAccessFile.read(b);
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream) {
                ByteBuffer bb = ByteBuffer.wrap(b, off, len);
                // This is a relative channel read into b starting at index off, so it advances
                // the input position.
                int bytes = inputStream.getChannel().read(bb);
                return bytes;
            } else
                return randomAccessFile.read(b, off, len);
        } else {
            return randomAccessFile.read(b, off, len);
        }
    }

    /**
     * Throws EOFException where read reports -1, matching RandomAccessFile.readByte.
     */
    public final byte readByte () throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream) {
                int ch = read();
                if (ch < 0)
                    throw new EOFException();
                return (byte) ch;
            } else
                return randomAccessFile.readByte();
        } else {
            return randomAccessFile.readByte();
        }
    }

    public final void readFully (byte b[]) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * Loops because a channel read may return fewer bytes than asked. Example: len 10 with reads
     * of 6 then 4 fills b[off..off+5], then b[off+6..off+9]. With len 0, one zero-length read runs
     * and the loop ends.
     */
    public final void readFully (byte b[], int off, int len) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenInput();
            if (null != inputStream) {
                int cur = 0;
                do {
                    // off + cur is the index in b where each pass continues filling.
                    int num = read(b, off + cur, len - cur);
                    if (num < 0)
                        throw new EOFException();
                    cur += num;
                } while (cur < len);
            } else
                randomAccessFile.readFully(b, off, len);
        } else {
            randomAccessFile.readFully(b, off, len);
        }
    }


    /**
     * Matches fullPath against each persisted tree grant in turn and keeps the first document
     * found that is writable; with no match, or no grants at all, it defers to askPermission.
     * Returns at once when there is no activity instance.
     */
    public void resolveUri(String fullPath, ActivityMain.ActivityTask task) {

        if (null == ActivityMain.instance)
            return;

        List<UriPermission> permissions = ActivityMain.instance.getContentResolver().getPersistedUriPermissions();
        if (null != permissions && permissions.size() > 0) {
            DocumentFile resolvedFile=null;
            for (UriPermission perm : permissions) {
                String uriString = perm.toString();
                if (null == uriString || !uriString.contains("/"))
                    continue;
                // The last '/' segment of the grant's string, cut at the first '%', names the
                // tree's base; a segment that is "/primary" followed by '%' and more text becomes
                // "/primary", which is then mapped to the external storage directory.
                String basePath=uriString.substring(uriString.lastIndexOf("/"));
                while (basePath.contains("%"))
                    basePath=basePath.substring(0,basePath.indexOf("%"));
                if (basePath.equals("/primary"))
                    basePath= Environment.getExternalStorageDirectory().getPath();
                String parsing=null;
                // Everything after the base in fullPath becomes the relative path to walk.
                // Example: base "/storage/emulated/0" and fullPath
                // "/storage/emulated/0/Music/a.mp3" give "/Music/a.mp3".
                if (fullPath.contains(basePath))
                    parsing=fullPath.substring(fullPath.indexOf(basePath)+basePath.length());
                if (null == parsing)
                    continue;
                // walk the granted tree down, one path segment at a time
                DocumentFile root= DocumentFile.fromTreeUri(ActivityMain.instance, perm.getUri());
                while (true) {
                    // Drops the leading '/' left by the previous step; in the example the first
                    // pass looks up "Music" and the second "a.mp3", where no '/' remains and the
                    // match becomes the result.
                    parsing=parsing.substring(1);
                    String fileName=parsing;
                    if (parsing.contains("/"))
                        fileName=parsing.substring(0,parsing.indexOf("/"));
                    DocumentFile []files = root.listFiles();
                    boolean found=false;
                    // Children are matched by exact display name, and the first match wins.
                    for (DocumentFile file : files) {
                        String displayName = file.getName();
                        if (null!=displayName && displayName.equals(fileName)) {
                            found = true;
                            root = file;
                            break;
                        }
                    }
                    // A missing segment nulls root, which ends the walk at the next check without
                    // a result unless it was the last segment.
                    if (!found)
                        root=null;
                    if (parsing.contains("/"))
                        parsing=parsing.substring(parsing.indexOf("/"));
                    // Descends only while more segments remain and the matched node reports true
                    // for exists(). Otherwise the walk stops, and the result is kept only when the last
                    // segment was reached.
                    if (parsing.contains("/") && null!=root && root.exists()) {
                        continue;
                    }
                    if (!parsing.contains("/"))
                        resolvedFile=root;
                    break;
                }
                // A match is accepted only when canWrite() holds on it; otherwise the next persisted
                // grant is tried from scratch.
                if (null!=resolvedFile && resolvedFile.canWrite()) {
                    break;
                }
                resolvedFile=null;
            }

            // Both streams are opened right away; a failed open is printed and leaves that field
            // null until a reopen helper retries, and meanwhile the matching methods use the
            // RandomAccessFile.
            if (null != resolvedFile) {
                this.editableFile = resolvedFile;

                try {
                    outputStream = (FileOutputStream) ActivityMain.instance.getContentResolver().openOutputStream(this.editableFile.getUri(), "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    inputStream = (FileInputStream) ActivityMain.instance.getContentResolver().openInputStream(this.editableFile.getUri());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                askPermission(task);
            }

        } else {
            askPermission(task);
        }

    }

    /**
     * Positions the output channel and then the input channel, printing rather than throwing any
     * failure; the RandomAccessFile moves only when neither stream exists, so otherwise it keeps
     * its own position.
     */
    public void seek(long pos) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                reopenOutput();
                if (null!=outputStream)
                    outputStream.getChannel().position(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                reopenInput();
                if (null!=inputStream)
                    inputStream.getChannel().position(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null==outputStream && null==inputStream && null!=randomAccessFile)
                randomAccessFile.seek(pos);
        } else {
            randomAccessFile.seek(pos);
        }
    }

    public void setAskForPermission(boolean bAsk) {
        askForPermission=bAsk;
    }

    /**
     * Shrinks by truncating the output channel, or grows by writing zeros at the end and restoring
     * the position. Example: size 100 and newLength 150 write 50 zero bytes from offset 100, then
     * move back to the old position.
     */
    public void setLength(long newLength) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            reopenOutput();
            if (null != outputStream) {
                long size = outputStream.getChannel().size();
                if (size > newLength)
                    outputStream.getChannel().truncate(newLength);
                else if (size < newLength) {
                    long position = outputStream.getChannel().position();
                    outputStream.getChannel().position(size);
                    outputStream.write(new byte[(int) (newLength - size)]);
                    outputStream.getChannel().position(position);
                }
            } else
                randomAccessFile.setLength(newLength);
        } else {
            randomAccessFile.setLength(newLength);
        }
    }

    /**
     * Works from the output-channel pointer and the input-channel length, clamping at the end of
     * the file. Example: pointer 90, length 100 and n 20 give newPos 110, clamped to 100, so it
     * seeks there and returns 10.
     */
    public int skipBytes(int n) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (n <= 0) {
                return 0;
            }
            long pos = getFilePointer();
            long length = length();
            long newPos = pos + n;
            if (newPos > length) {
                newPos = length;
            }
            seek(newPos);
            return (int) (newPos - pos);
        } else {
            return randomAccessFile.skipBytes(n);
        }
    }

    /**
     * Only the low 8 bits of b are written, via writeByte.
     */
    public void write(int b) throws IOException {
        writeByte(b);
    }

    /**
     * Writes the whole array at the output channel's position, advancing it.
     */
    public void write(byte[] b) throws IOException {
        if (Build.VERSION.SDK_INT >= 19) {
            reopenOutput();
            if (null!=outputStream)
                outputStream.write(b);
            else
                randomAccessFile.write(b);
        } else {
            randomAccessFile.write(b);
        }
    }

    /**
     * When no output stream exists, the RandomAccessFile receives the original arguments
     * unchanged.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        if (Build.VERSION.SDK_INT >= 19) {
            reopenOutput();
            if (null!=outputStream) {
                // The write goes to the current position. The buffer is cut to len bytes
                // starting from b[off], or zero-padded up to len bytes.
                if (len<b.length) {
                    byte[] array = new byte[len];
                    System.arraycopy(b, off, array, 0, len);
                    b = array;
                } else if (len>b.length) {
                    byte[] array = new byte[len];
                    System.arraycopy(b, 0, array, 0, b.length);
                    b = array;
                }
                outputStream.write(b);
            } else
                randomAccessFile.write(b, off, len);
        } else {
            randomAccessFile.write(b, off, len);
        }
    }

    public final void writeByte (int v) throws IOException {
        write(new byte[] { (byte) (v & 0xff) });
    }

    /**
     * Keeps the low 8 bits of each char, one byte per char, as that String.getBytes overload does;
     * len equals the array length, so the write path does no trimming.
     */
    public final void writeBytes (String s) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int len = s.length();
            byte[] b = new byte[len];
            s.getBytes(0, len, b, 0);
            write(b, 0, len);
        } else {
            randomAccessFile.writeBytes(s);
        }
    }

}
