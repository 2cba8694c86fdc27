/*
 * Checks the FileUtil helpers that uploads rely on: substring replacement, path normalising that
 * trims spaces and turns backslashes into slashes, adding a missing trailing slash, splitting
 * comma-separated type lists, and creating nested directories under a context path.
 */
package com.galledor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 上传所依赖的路径和类型规则
 */
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathAndTypeRules(){
        assertEquals("a+b+c", FileUtil.replace("a-b-c", "-", "+"));
        assertEquals("abc", FileUtil.replace("abc", "-", "+"));
        // A null path normalises to the empty string instead of failing.
        assertEquals("", FileUtil.normalizePath(null));
        assertEquals("C:/web/upload", FileUtil.normalizePath(" C:\\web\\upload "));
        assertEquals("upload/", FileUtil.getAllPath("upload"));
        assertEquals("upload/", FileUtil.getAllPath("upload/"));
        assertEquals(Arrays.asList("jpg", "gif", "png"), FileUtil.getFileType("jpg,gif,png"));

        // The context ends with a slash, so context plus "a/b/c" forms the absolute directory
        // checked below.
        String context = folder.getRoot().getAbsolutePath() + "/";
        FileUtil.makeDir("a/b/c", context);
        assertTrue(new File(context + "a/b/c").isDirectory());
    }
}
