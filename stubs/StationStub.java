// Stand-in station server, a stub for tests and the start, not the real station, stream host or art
// search. One process on 127.0.0.1: the station config (config.xml), an endless 16-bit PCM WAV stream
// with ICY titles from schedule.txt, the stream as .m3u and as HLS (.m3u8 with generated MPEG audio
// segments), and an art search over catalogue.txt with solid-colour PNG art. The app's https hosts
// reach it through the JVM's https proxy setting: it answers CONNECT and terminates TLS with its key.
// Usage: java StationStub.java <port> <stubs dir> <PKCS12 key store> <password>
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StationStub {
    static final int RATE = 8000;              // mono 16-bit samples a second: 16000 bytes a second
    static final int METAINT = 4000;           // audio bytes between ICY blocks: a quarter of a second
    static final int BLOCKS_PER_TITLE = 14400; // a title lasts an hour of audio
    static final int SEGMENTS = 30, FRAMES_PER_SEGMENT = 77, FRAME = 417; // 2 s of MPEG-1 L3, 128 kbit/s, 44.1 kHz
    static Path dir;
    static String base;
    static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        dir = Path.of(args[1]);
        base = "http://127.0.0.1:" + port;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[2]))) { keys.load(in, args[3].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, args[3].toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("station stub on " + base);
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> {
                    try (socket) { handle(socket); } catch (IOException | RuntimeException e) { /* client went away */ }
                });
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    static void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        if (request[0].equals("CONNECT")) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // A standard proxy tunnels CONNECT to the host and port in request[1]. This stub
            // ignores that target and terminates TLS itself with its own key, so every https host
            // the app names is answered by this same handler.
            SSLSocket secure = (SSLSocket) tls.createSocket(socket, "127.0.0.1", socket.getPort(), true);
            secure.setUseClientMode(false);
            handle(secure);
            return;
        }
        URI uri = URI.create(request[1]);
        String path = uri.getPath();
        if (path.endsWith("config.xml")) {
            send(out, "text/xml", Files.readString(dir.resolve("config.xml")).replace("${stub}", base).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search")) {
            send(out, "application/json", search(query(uri, "term"), Integer.parseInt(query(uri, "limit").isEmpty() ? "50" : query(uri, "limit"))));
        } else if (path.matches("/art/\\d+/\\d+x\\d+\\w*\\.png")) {
            String[] parts = path.split("/");
            String[] size = parts[3].replaceAll("[^0-9x]", "").split("x");
            send(out, "image/png", art(catalogue().get(Integer.parseInt(parts[2])), Integer.parseInt(size[0]), Integer.parseInt(size[1])));
        } else if (path.equals("/stream")) {
            stream(out, "1".equals(headers.get("icy-metadata")));
        } else if (path.equals("/stream.m3u")) {
            send(out, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1,Stand-in station\n" + base + "/stream\n").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/hls/stream.m3u8")) {
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) list.append("#EXTINF:2.0,\nseg").append(i).append(".mp3\n");
            send(out, "application/vnd.apple.mpegurl", list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/hls/seg\\d+\\.mp3")) {
            // The segment number in the path is ignored: every segN.mp3 returns the same silent
            // bytes. A real HLS host serves each segment's own media.
            send(out, "audio/mpeg", segment());
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    static String query(URI uri, String name) {
        for (String pair : Optional.ofNullable(uri.getRawQuery()).orElse("").split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    static void send(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** Catalogue lines: "#RRGGBB Artist - Title". */
    static List<String> catalogue() throws IOException {
        return Files.readAllLines(dir.resolve("catalogue.txt")).stream().filter(l -> !l.isBlank()).toList();
    }

    static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).toList();
    }

    /** The entries in which every word of the term occurs, as the search's JSON. */
    static byte[] search(String term, int limit) throws IOException {
        List<String> entries = catalogue();
        List<String> wanted = words(term);
        StringBuilder results = new StringBuilder();
        int count = 0;
        for (int i = 0; i < entries.size() && count < limit; i++) {
            String entry = entries.get(i).substring(8);
            if (wanted.isEmpty() || !words(entry).containsAll(wanted)) continue;
            String[] artistTitle = entry.split(" - ", 2);
            results.append(count++ > 0 ? "," : "").append("{\"artistName\":\"").append(json(artistTitle[0]))
                    .append("\",\"trackName\":\"").append(json(artistTitle[1]))
                    .append("\",\"artworkUrl30\":\"").append(base).append("/art/").append(i).append("/30x30bb.png\"}");
        }
        return ("{\"resultCount\":" + count + ",\"results\":[" + results + "]}").getBytes(StandardCharsets.UTF_8);
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static byte[] art(String entry, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(entry.substring(0, 7)).getRGB();
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** An endless silent WAV; with ICY asked for, each new title of the schedule in turn. */
    static void stream(OutputStream out, boolean icy) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nConnection: close\r\n"
                + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
        List<String> schedule = Files.readAllLines(dir.resolve("schedule.txt")).stream().filter(l -> !l.isBlank()).toList();
        byte[] audio = new byte[METAINT];
        byte[] header = wavHeader();
        System.arraycopy(header, 0, audio, 0, header.length);
        for (long block = 0; ; block++) {
            out.write(audio);
            if (block == 0) Arrays.fill(audio, 0, header.length, (byte) 0);
            if (!icy) continue;
            byte[] meta = new byte[0];
            if (block % BLOCKS_PER_TITLE == 0) {
                String title = schedule.get((int) (block / BLOCKS_PER_TITLE % schedule.size()));
                meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
            }
            int length = (meta.length + 15) / 16;
            out.write(length);
            out.write(Arrays.copyOf(meta, length * 16));
        }
    }

    static byte[] wavHeader() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(-1).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(-1 - 36);
        return b.array();
    }

    /** Two seconds of silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, mono. */
    static byte[] segment() {
        byte[] frames = new byte[FRAMES_PER_SEGMENT * FRAME];
        for (int i = 0; i < frames.length; i += FRAME) {
            frames[i] = (byte) 0xFF; frames[i + 1] = (byte) 0xFB; frames[i + 2] = (byte) 0x90; frames[i + 3] = (byte) 0xC0;
        }
        return frames;
    }
}
