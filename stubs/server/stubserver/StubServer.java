// Stand-in for the app's cloud server: starts it on 127.0.0.1 and gives tests access to its store.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's cloud server over plain http on 127.0.0.1 and a free port, with its data from store.json and its
 * key pair and certificate from server.pem (both in stubs/server, or the folder named by -Dstubserver.dir).
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService threads;
    private final Store store;

    private StubServer(HttpServer http, ExecutorService threads, Store store) {
        this.http = http;
        this.threads = threads;
        this.store = store;
    }

    public static StubServer start() throws IOException {
        return start(Paths.get(System.getProperty("stubserver.dir", "stubs/server")));
    }

    public static StubServer start(Path dir) throws IOException {
        Store store = Store.load(dir.resolve("store.json"));
        String pem = new String(Files.readAllBytes(dir.resolve("server.pem")), StandardCharsets.US_ASCII);
        Handler handler;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBlock(pem, "PRIVATE KEY")));
            byte[] certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pemBlock(pem, "CERTIFICATE"))).getEncoded();
            handler = new Handler(store, key, certificate);
        } catch (GeneralSecurityException e) {
            throw new IOException("Unreadable server.pem", e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        http.createContext("/", handler);
        http.setExecutor(threads);
        http.start();
        return new StubServer(http, threads, store);
    }

    private static byte[] pemBlock(String pem, String label) {
        String begin = "-----BEGIN " + label + "-----";
        int start = pem.indexOf(begin) + begin.length();
        return Base64.getMimeDecoder().decode(pem.substring(start, pem.indexOf("-----END " + label + "-----")));
    }

    /** The service URL a user types on the activation screen. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mworkorder";
    }

    public String systemId() {
        return store.systemId;
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** Copies of the rows of a table in the server's store. */
    public List<Map<String, String>> rows(String table) {
        return store.rows(table);
    }

    /** Changes the row with these key values and queues the change as an update message to the devices. */
    public boolean updateRow(String table, Map<String, String> key, Map<String, String> values) {
        return store.updateRow(table, key, values);
    }

    /** Adds a row and queues it as an insert message to the devices. */
    public void insertRow(String table, Map<String, String> row) {
        store.insertRow(table, row);
    }

    /** Removes the row with these key values and queues a delete message to the devices. */
    public boolean deleteRow(String table, Map<String, String> key) {
        return store.deleteRow(table, key);
    }

    /** Queues a message the server sends on its own (e.g. "initfailed", "initrequired") to the person's devices; payload is JSON text or null. */
    public void queueMessage(String personId, String type, String payload) {
        store.queueMessage(personId, type, payload);
    }

    /** Sets the password the server accepts for a person (stored as the hash in person.password; nothing is queued). */
    public void setPassword(String personId, String password) {
        store.setPassword(personId, password);
    }

    /** Every upload applied so far: its fields, plus "__resource" (the name after "mWorkOrder."). */
    public List<Map<String, String>> uploads() {
        return store.uploads();
    }

    /** The bytes of a document as last served or checked in, or null. */
    public byte[] document(String docClass, String docNo, String docRev, String docSheet, String fileName) {
        return store.document(Store.documentKey(docClass, docNo, docRev, docSheet, fileName));
    }

    /** Holds each document download until the gate opens; null lets them through. */
    public void holdDocuments(java.util.concurrent.CountDownLatch gate) {
        store.documentGate = gate;
    }

    /** The newest device id handed out to this person, or -1. */
    public int deviceId(String personId) {
        return store.deviceId(personId);
    }

    /** The number of messages queued for a device and not yet receipted. */
    public int pendingMessages(int deviceId) {
        return store.pendingMessages(deviceId);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = args.length > 0 ? start(Paths.get(args[0])) : start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Service URL: " + server.url());
        System.out.println("System ID:   " + server.systemId());
    }
}
