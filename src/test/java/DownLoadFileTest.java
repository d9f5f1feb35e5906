/*
 * Tests DownLoadFile against a local HTTP server that is started before each test and serves a
 * fixed UTF-8 body at /file. One test feeds scripted answers through System.in to main and checks
 * that two numbered files appear in a temporary folder. Another calls downLoadFromUrl for a served
 * path and for an unserved one. The third checks that readInputStream returns every byte of a
 * stream. The server is stopped after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownLoadFileTest {

    private static final byte[] BODY = "hello 下载".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // The length is given in bytes, not characters: six ASCII bytes plus three bytes for
            // each of the two CJK characters gives 12.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void mainDownloadsTheCountIntoTheFolder() throws Exception {
        File dir = folder.getRoot();
        // 答案一次全部给出，如粘贴一般；非数字的次数让本轮重新开始
        String answers = String.join("\n", base + "/file", dir.getPath(), "x", base + "/file", dir.getPath(), "2", "txt");
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
        try {
            DownLoadFile.main(new String[0]);
        } catch (NoSuchElementException end) {
            // 输入用尽，程序结束
        } finally {
            // Restoring the real stdin keeps the scripted input from leaking into later tests.
            System.setIn(stdin);
        }
        // The file names follow from the count 2 given in the second round.
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "DownLoadFile1.txt").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "DownLoadFile2.txt").toPath()));
    }

    @Test
    public void downLoadFromUrlSavesTheBodyAndThrowsWithNoFileOn404() throws Exception {
        File saved = new File(folder.getRoot(), "saved.bin");
        DownLoadFile.downLoadFromUrl(base + "/file", saved.getPath());
        assertArrayEquals(BODY, Files.readAllBytes(saved.toPath()));

        File missing = new File(folder.getRoot(), "missing.bin");
        // No context is registered for /none, so the server answers 404.
        assertThrows(RuntimeException.class, () -> DownLoadFile.downLoadFromUrl(base + "/none", missing.getPath()));
        assertFalse(missing.exists());
    }

    @Test
    public void readInputStreamReturnsTheWholeStream() throws Exception {
        // 3079 bytes is not a multiple of 1024, so a trailing partial block is covered; the cast
        // makes the values wrap every 256 bytes.
        byte[] data = new byte[1024 * 3 + 7];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertArrayEquals(data, DownLoadFile.readInputStream(new ByteArrayInputStream(data)));
    }
}
