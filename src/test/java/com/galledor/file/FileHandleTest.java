/*
 * Drives FileHandle the way a JSP page would, using hand-built multipart bodies, and checks what
 * lands on disk and what the handle reports. Each test builds parts with text or file, joins them
 * with request, and runs them through upload or through an explicit initialize, setFileParam,
 * service sequence. A MockServletContext maps real paths into a per-test temporary folder, so
 * saved reads results back from there. The tests expect service to return -1 on success, 0 on a
 * read error, 1 for a refused type, 2 for an oversize file, 3 for an exceeded folder total and 4
 * for a full folder.
 */
package com.galledor.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.servlet.ServletInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.DelegatingServletInputStream;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * 像JSP页面一样调用 FileHandle 上传 multipart 请求
 */
public class FileHandleTest {

    /**
     * The same value goes into each part delimiter and into the request's Content-Type, so the
     * parser can only split the body if both agree.
     */
    private static final String BOUNDARY = "----GalledorTestBoundary";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File root;
    private MockServletContext context;
    private FileHandle handle;

    /**
     * Runs before every test with a fresh temporary folder, so files saved by one test never
     * affect another.
     */
    @Before
    public void setUp(){
        root = folder.getRoot();
        // 与Tomcat相同, getRealPath("/") 以 "/" 结尾
        context = new MockServletContext(){
            public String getRealPath(String path){
                return root.getAbsolutePath() + path;
            }
        };
    }

    /** 普通文本域 */
    private static byte[] text(String name, String value) throws IOException{
        // Produces an ordinary form field whose value is sent as UTF-8 bytes with no filename
        // attribute.
        return part("Content-Disposition: form-data; name=\"" + name + "\"\r\n", value.getBytes("UTF-8"));
    }

    /** 文件域 */
    private static byte[] file(String name, String fileName, byte[] data) throws IOException{
        // Adds a filename attribute and a Content-Type line, which is what marks the part as a
        // file rather than a text field.
        return part("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n", data);
    }

    /**
     * Lays out one part as the delimiter line, the header lines, an empty line (the head ends with
     * CRLF and another CRLF follows), the raw data, then the CRLF that belongs to the next
     * delimiter.
     */
    private static byte[] part(String head, byte[] data) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + BOUNDARY + "\r\n" + head + "\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write("\r\n".getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Appends the closing delimiter, with a trailing "--", after all parts, so a request with zero
     * parts is still a well-formed empty body.
     */
    private static MockHttpServletRequest request(byte[]... parts) throws IOException{
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for(int i = 0; i < parts.length; i++){
            body.write(parts[i]);
        }
        body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.jsp");
        request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
        request.setContent(body.toByteArray());
        return request;
    }

    /** 像JSP页面一样上传 */
    private int upload(FileParam fileParam, byte[]... parts) throws IOException{
        handle = new FileHandle();
        handle.initialize(new MockPageContext(context));
        handle.setFileParam(fileParam);
        return handle.service(request(parts));
    }

    /**
     * Every upload in these tests is saved into the "upload" directory under the temporary root;
     * fileType is a comma-separated list of allowed extensions.
     */
    private static FileParam param(String fileType){
        FileParam fileParam = new FileParam();
        fileParam.setFileDir("upload");
        fileParam.setFileType(fileType);
        return fileParam;
    }

    /** 生成缩略图的参数 */
    private static FileParam picture(JPEG jpeg){
        FileParam fileParam = param("png");
        fileParam.setPic(true);
        fileParam.setJpeg(jpeg);
        return fileParam;
    }

    /**
     * Values wrap every 256 bytes, so the data holds 13, 10 and 45 (CR, LF and '-'), which the
     * parser must not mistake for a boundary.
     */
    private static byte[] bytes(int length){
        byte[] data = new byte[length];
        for(int i = 0; i < length; i++){
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Filling only the top-left quarter keeps the image from being a single colour, so scaling has
     * real content to work with.
     */
    private static byte[] png(int width, int height) throws IOException{
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, width / 2, height / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private File saved(String path){
        return new File(root, path);
    }

    private void assertPicture(String path, int width, int height) throws IOException{
        BufferedImage image = ImageIO.read(saved(path));
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void jspUploadSavesFilesAndReadsText() throws IOException{
        // The CRLF followed by '-' inside the file content looks like the start of a delimiter and
        // must be kept as data.
        byte[] notes = "first line\r\n-second line".getBytes("UTF-8");
        byte[] data = bytes(5000);
        int code = upload(param("txt,bin"), text("title", "hello\r\nworld"),
                file("doc", "C:\\docs\\Notes.TXT", notes), file("data", "data.bin", data));

        // The Windows path and the upper-case name are reduced to notes.txt, so the expected path
        // has the directory stripped and the name lower-cased.
        assertEquals(-1, code);
        assertArrayEquals(notes, Files.readAllBytes(saved("upload/notes.txt").toPath()));
        assertArrayEquals(data, Files.readAllBytes(saved("upload/data.bin").toPath()));
        // Holds the last file saved (data.bin, not notes.txt); getContent returns the saved path
        // for file fields and this fixed message for unknown names.
        assertEquals("upload/data.bin", handle.getBuildFilePath());
        assertEquals("hello\r\nworld", handle.getContent("title"));
        assertEquals("upload/notes.txt", handle.getContent("doc"));
        assertEquals("upload/data.bin", handle.getContent("data"));
        assertEquals("请检查input的名字是否正确!", handle.getContent("missing"));
    }

    @Test
    public void servletUploadSavesUnderGivenName() throws IOException{
        FileParam fileParam = param("txt");
        fileParam.setFileName("report");
        handle = new FileHandle();
        // The servlet-context overload replaces the page context; fileName swaps the base name "a"
        // for "report" and keeps the extension.
        handle.initialize(context);
        handle.setFileParam(fileParam);

        assertEquals(-1, handle.service(request(file("doc", "a.txt", bytes(10)))));
        assertEquals("upload/report.txt", handle.getBuildFilePath());
        assertArrayEquals(bytes(10), Files.readAllBytes(saved("upload/report.txt").toPath()));
    }

    @Test
    public void refusedTypeSavesNothing() throws IOException{
        // The refused file is neither written nor recorded, so its field name reads like an
        // unknown input.
        assertEquals(1, upload(param("jpg,gif"), file("doc", "a.txt", bytes(10))));
        assertFalse(saved("upload/a.txt").exists());
        assertEquals("请检查input的名字是否正确!", handle.getContent("doc"));
        // A name with no extension is refused even though txt is allowed.
        assertEquals(1, upload(param("txt"), file("doc", "README", bytes(10))));
    }

    @Test
    public void readErrorSavesNothing() throws IOException{
        // Of the 3000-byte file, only part of the first 1000 body bytes arrive before the stream
        // throws, so the file data is cut off partway.
        byte[] body = request(file("data", "cut.bin", bytes(3000))).getContentAsByteArray();
        final InputStream in = new SequenceInputStream(new ByteArrayInputStream(body, 0, 1000), new InputStream(){
            public int read() throws IOException{
                throw new IOException("连接中断");
            }
        });
        MockHttpServletRequest request = new MockHttpServletRequest(){
            public ServletInputStream getInputStream(){
                return new DelegatingServletInputStream(in);
            }
        };
        request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
        handle = new FileHandle();
        handle.initialize(context);
        handle.setFileParam(param("bin"));

        // A failed read gives 0 and must leave no partial file on disk.
        assertEquals(0, handle.service(request));
        assertFalse(saved("upload/cut.bin").exists());
    }

    @Test
    public void fullFolderRefusesNewFile() throws IOException{
        saved("upload").mkdirs();
        Files.write(saved("upload/old1.txt").toPath(), bytes(10));
        Files.write(saved("upload/old2.txt").toPath(), bytes(10));
        FileParam fileParam = param("txt");
        // With a limit of 2 and two files already present, the third is refused with 4 and the
        // existing files stay untouched.
        fileParam.setFileNum(2);

        assertEquals(4, upload(fileParam, file("doc", "new.txt", bytes(10))));
        assertFalse(saved("upload/new.txt").exists());
        assertTrue(saved("upload/old1.txt").exists());
        assertTrue(saved("upload/old2.txt").exists());
    }

    @Test
    public void fileOverSizeRefused() throws IOException{
        FileParam fileParam = param("bin");
        fileParam.setFileSize(1);

        // A 2000-byte file is refused against a size limit of 1, returning 2; the numbers fit a
        // limit counted in 1024-byte units.
        assertEquals(2, upload(fileParam, file("data", "big.bin", bytes(2000))));
        assertFalse(saved("upload/big.bin").exists());
    }

    @Test
    public void folderTotalCountsNewFileOnce() throws IOException{
        saved("upload").mkdirs();
        Files.write(saved("upload/old.bin").toPath(), bytes(3000));
        FileParam fileParam = param("bin");
        fileParam.setFileSize(10);
        fileParam.setFileTotalSize(5);

        // If the limit of 5 means 5120 bytes, then 3000 existing plus 3000 new is 6000 and is
        // refused, while 3000 plus 1500 is 4500 and passes; counting the new 1500 twice would also
        // give 6000 and fail.
        assertEquals(3, upload(fileParam, file("data", "over.bin", bytes(3000))));
        assertFalse(saved("upload/over.bin").exists());
        assertEquals(-1, upload(fileParam, file("data", "under.bin", bytes(1500))));
        assertTrue(saved("upload/under.bin").exists());
    }

    @Test
    public void thumbnailBesideUploadBySize() throws IOException{
        JPEG jpeg = new JPEG();
        jpeg.setPicWidth(40);
        jpeg.setPicHeight(30);

        assertEquals(-1, upload(picture(jpeg), file("pic", "pic.png", png(80, 60))));
        // With no picPath or picName set, the thumbnail goes beside the source under the source's
        // base name plus "_small", and the source is kept.
        assertPicture("upload/pic_small.png", 40, 30);
        assertTrue(saved("upload/pic.png").exists());
        // Bytes that are not a decodable image still upload successfully; only the thumbnail is
        // skipped.
        assertEquals(-1, upload(picture(jpeg), file("pic", "text.png", bytes(10))));
        assertFalse(saved("upload/text_small.png").exists());
    }

    @Test
    public void thumbnailByScale() throws IOException{
        JPEG jpeg = new JPEG();
        jpeg.setPicScale(0.5f);

        assertEquals(-1, upload(picture(jpeg), file("pic", "pic.png", png(200, 100))));
        // A scale of 0.5 turns 200x100 into 100x50 when no fixed width or height is given.
        assertPicture("upload/pic_small.png", 100, 50);
    }

    @Test
    public void thumbnailInOwnFolderAndSourceRemoved() throws IOException{
        JPEG jpeg = new JPEG();
        jpeg.setPicWidth(40);
        jpeg.setPicHeight(30);
        jpeg.setPicPath("thumbs/small");
        jpeg.setPicName("cover");
        jpeg.setDelSourcePic(true);

        assertEquals(-1, upload(picture(jpeg), file("pic", "pic.png", png(80, 60))));
        // picPath puts the thumbnail in its own nested folder, picName gives it the base name
        // "cover", and delSourcePic removes the uploaded original.
        assertPicture("thumbs/small/cover.png", 40, 30);
        assertFalse(saved("upload/pic.png").exists());
    }
}
