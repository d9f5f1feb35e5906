/*
 * A console loop asks for a URL, a save directory, a repeat count and a file extension, then
 * downloads that URL the given number of times into numbered files. Each download opens an HTTP
 * connection, reads the whole body into memory through readInputStream and writes it out in one
 * call. All console reads share one lazily created Scanner. A failed download is printed by
 * downLoadFromUrl, rethrown as a RuntimeException, and reported by main, which then moves on to
 * the next attempt.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@SuppressWarnings("All")
public class DownLoadFile {

    /**
     * 目标地址url转字节，再转为文件
     * 仅支持http/https
     */
    public static void downLoadFromUrl(String urlStr, String fileName) {
        try {
            URL url = new URL(urlStr);
            // Other URL schemes yield a different connection type, and the resulting
            // ClassCastException is caught below like any other failure.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            try {
                //连接超时
                conn.setConnectTimeout(3000);

                // 适配浏览器访问
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                //得到输入流
                InputStream inputStream = conn.getInputStream();
                //获取字节数组
                BufferedInputStream bs = new BufferedInputStream(inputStream);
                // The body is fully read before the file is created, so a failure while reading
                // leaves no file behind.
                byte[] getData = readInputStream(bs);

                //文件保存地址
                File file = new File(fileName);
                // Any existing file at this path is overwritten.
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);

                try {
                    bufferedOutputStream.write(getData);
                } finally {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                }
                if (bs != null) {
                    bs.close();
                }
            } finally {
                // 断开连接，同时释放未关闭的输入流
                conn.disconnect();
            }
        } catch (Exception er) {
            // Failures are printed and thrown on, so the caller can tell the download failed.
            er.printStackTrace();
            throw new RuntimeException(er);
        }
    }

    /**
     * Stays null until the first call to scan.
     */
    private static Scanner scanner;

    /**
     * 扫描获取控制台输入的字符串
     */
    public static String scan() {
        // Reads one whitespace-delimited token, so input cannot contain spaces.
        // 共用一个Scanner，已缓冲的输入才不会丢失
        if (scanner == null) {
            scanner = new Scanner(System.in);
        }
        return scanner.next();
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Bytes are copied in chunks of up to 1024 until read returns -1; only len bytes of each
        // chunk are kept, so a 2500-byte body might arrive as 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int len = 0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    public static void main(String[] args) {

        // The loop never exits on its own; scan throws once console input is exhausted.
        while (true) {
            System.out.println("输入下载地址：");
            String url = scan();
            System.out.println("输入保存路径：");
            String path = scan();
            // On Windows, "C:\dl" becomes "C:\dl\", so the file name can be appended directly.
            if (!path.endsWith(File.separator)) {
                path = path.concat(File.separator);
            }
            System.out.println("输入下载次数：");
            // Non-numeric input is reported and the round starts again; zero or negative downloads
            // nothing.
            try {
                Integer num = Integer.valueOf(scan());
                System.out.println("输入文件保存类型： pdf 、jpg 、doc 、txt ...");
                String fileType = scan();
                for (int i = 1; i <= num; i++) {
                    long start = System.currentTimeMillis();
                    try {
                        // For i = 2 and type pdf the name ends in DownLoadFile2.pdf; a later round
                        // with the same directory overwrites these names.
                        downLoadFromUrl(url, path + "DownLoadFile" + i + "." + fileType);
                    } catch (RuntimeException failed) {
                        System.out.println("第" + i + "次下载失败");
                        continue;
                    }
                    long end = System.currentTimeMillis();
                    // Integer division reports whole seconds, so 1999 ms prints 1.
                    System.out.println("第" + i + "次下载，下载时间：" + (end - start) / 1000);
                }
            } catch (NumberFormatException notNumber) {
                System.out.println("下载次数须为数字");
            }
        }
    }
}
