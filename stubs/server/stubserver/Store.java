// Stand-in for the app's cloud server: its store of business rows, documents, devices and their message queues.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The server's data: tables loaded from store.json, documents, and one message queue per activated device. */
final class Store {

    static final class Table {
        final String name;
        final List<String> keys = new ArrayList<>();
        String personColumn;
        final List<Map<String, String>> rows = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }
    }

    static final class Device {
        final int id;
        final String personId;
        final List<JsonObject> queue = new ArrayList<>();

        Device(int id, String personId) {
            this.id = id;
            this.personId = personId;
        }
    }

    final String systemId;
    final String localeCode;
    final String timeZoneId;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> documents = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private int nextDeviceId = 1;
    /** While set, a document download waits until it opens (a slow network a test holds). */
    volatile java.util.concurrent.CountDownLatch documentGate;
    private long nextMessageId = 1000;

    private Store(JsonObject data) {
        systemId = data.get("system_id").getAsString();
        localeCode = data.has("locale_code") ? data.get("locale_code").getAsString() : "en-US";
        timeZoneId = data.has("server_time_zone_id") ? data.get("server_time_zone_id").getAsString() : "UTC";
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("tables").entrySet()) {
            JsonObject def = entry.getValue().getAsJsonObject();
            Table table = table(entry.getKey());
            for (JsonElement key : def.getAsJsonArray("keys"))
                table.keys.add(key.getAsString());
            if (def.has("person_column"))
                table.personColumn = def.get("person_column").getAsString();
            for (JsonElement row : def.getAsJsonArray("rows"))
                table.rows.add(toRow(row.getAsJsonObject()));
        }
        if (data.has("documents")) {
            for (JsonElement element : data.getAsJsonArray("documents")) {
                JsonObject doc = element.getAsJsonObject();
                documents.put(documentKey(doc.get("doc_class").getAsString(), doc.get("doc_no").getAsString(),
                        doc.get("doc_rev").getAsString(), doc.get("doc_sheet").getAsString(), doc.get("file_name").getAsString()),
                        doc.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static Store load(Path file) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    static String hash(String password) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String documentKey(String docClass, String docNo, String docRev, String docSheet, String fileName) {
        return docClass + "/" + docNo + "/" + docRev + "/" + docSheet + "/" + fileName;
    }

    private static Map<String, String> toRow(JsonObject object) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet())
            row.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        return row;
    }

    private static JsonObject toJson(Map<String, String> row) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : row.entrySet())
            object.addProperty(entry.getKey(), entry.getValue());
        return object;
    }

    private Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    /** The table whose PascalCase name (as the client builds upload resource names) is the given one. */
    synchronized String tableFor(String pascalName) {
        for (String name : tables.keySet())
            if (pascal(name).equals(pascalName))
                return name;
        return pascalName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    private static String pascal(String name) {
        StringBuilder out = new StringBuilder();
        for (String part : name.split("_"))
            if (part.length() > 0)
                out.append(part.substring(0, 1).toUpperCase(Locale.US)).append(part.substring(1));
        return out.toString();
    }

    private static Map<String, String> find(Table table, Map<String, String> key) {
        for (Map<String, String> row : table.rows) {
            boolean match = true;
            for (Map.Entry<String, String> entry : key.entrySet())
                if (!java.util.Objects.equals(entry.getValue(), row.get(entry.getKey())))
                    match = false;
            if (match)
                return row;
        }
        return null;
    }

    private static Map<String, String> keyOf(Table table, Map<String, String> row) {
        Map<String, String> key = new LinkedHashMap<>();
        for (String column : table.keys)
            key.put(column, row.get(column));
        return key;
    }

    synchronized Map<String, String> person(String personId) {
        Table persons = tables.get("person");
        return persons == null ? null : find(persons, java.util.Collections.singletonMap("person_id", personId));
    }

    synchronized boolean checkPassword(String personId, String password) {
        Map<String, String> person = person(personId);
        return person != null && person.get("password") != null && person.get("password").equals(hash(password));
    }

    synchronized void setPassword(String personId, String password) {
        Map<String, String> person = person(personId);
        if (person == null)
            throw new IllegalArgumentException("No person " + personId);
        person.put("password", hash(password));
    }

    synchronized List<Map<String, String>> rows(String name) {
        List<Map<String, String>> copy = new ArrayList<>();
        Table table = tables.get(name);
        if (table != null)
            for (Map<String, String> row : table.rows)
                copy.add(new LinkedHashMap<>(row));
        return copy;
    }

    synchronized List<Map<String, String>> uploads() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> upload : uploads)
            copy.add(new LinkedHashMap<>(upload));
        return copy;
    }

    synchronized byte[] document(String key) {
        return documents.get(key);
    }

    synchronized void putDocument(String key, byte[] content) {
        documents.put(key, content);
    }

    /** The device of this person on this installation, registered without initialization if it is new. */
    synchronized Device device(String personId, String installation) {
        Device device = devices.get(personId + "^" + installation);
        if (device == null) {
            device = new Device(nextDeviceId++, personId);
            devices.put(personId + "^" + installation, device);
        }
        return device;
    }

    /** Hands out a new device id for this person on this installation and queues its initial data. */
    synchronized Device activate(String personId, String installation) {
        Device device = new Device(nextDeviceId++, personId);
        devices.put(personId + "^" + installation, device);
        queueInitialization(device);
        return device;
    }

    synchronized int deviceId(String personId) {
        int id = -1;
        for (Device device : devices.values())
            if (device.personId.equals(personId))
                id = Math.max(id, device.id);
        return id;
    }

    synchronized int pendingMessages(int deviceId) {
        for (Device device : devices.values())
            if (device.id == deviceId)
                return device.queue.size();
        return 0;
    }

    private JsonObject message(String type, Long relatedMessageId, JsonObject payload) {
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", nextMessageId++);
        message.addProperty("TransactionType", type);
        if (relatedMessageId != null)
            message.addProperty("RelatedMessageId", relatedMessageId);
        if (payload == null)
            message.add("MessageText", JsonNull.INSTANCE);
        else
            message.addProperty("MessageText", payload.toString());
        return message;
    }

    private static JsonObject sync(String table, List<Map<String, String>> rows) {
        JsonArray array = new JsonArray();
        for (Map<String, String> row : rows)
            array.add(toJson(row));
        JsonObject tables = new JsonObject();
        tables.add(table, array);
        JsonObject payload = new JsonObject();
        payload.add("sync", tables);
        return payload;
    }

    private static boolean visible(Table table, Map<String, String> row, Device device) {
        return table.personColumn == null || device.personId.equals(row.get(table.personColumn));
    }

    /** Replaces the device's queue with initstarted, one insert message per table, and initended. */
    synchronized void queueInitialization(Device device) {
        device.queue.clear();
        device.queue.add(message("initstarted", null, null));
        for (Table table : tables.values()) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : table.rows)
                if (visible(table, row, device))
                    rows.add(row);
            if (!rows.isEmpty())
                device.queue.add(message("insert", null, sync(table.name, rows)));
        }
        device.queue.add(message("initended", null, null));
    }

    /** Drops the receipted messages and returns the oldest pending ones, at most pageSize. */
    synchronized JsonArray fetch(Device device, JsonArray receipts, int pageSize) {
        if (receipts != null) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement id : receipts)
                ids.add(id.getAsLong());
            device.queue.removeIf(message -> ids.contains(message.get("MessageId").getAsLong()));
        }
        JsonArray result = new JsonArray();
        for (int i = 0; i < device.queue.size() && i < pageSize; i++)
            result.add(device.queue.get(i));
        return result;
    }

    /**
     * Applies one uploaded message to the table once and queues the reply whose RelatedMessageId is the
     * upload's __message_id. A message id whose reply is still pending is a repeat and is not applied again.
     */
    synchronized void upload(Device device, String resource, JsonObject body) {
        long messageId = body.has("__message_id") ? body.get("__message_id").getAsLong() : 0;
        for (JsonObject pending : device.queue)
            if (pending.has("RelatedMessageId") && pending.get("RelatedMessageId").getAsLong() == messageId)
                return;

        Map<String, String> record = toRow(body);
        record.put("__resource", resource);
        uploads.add(record);

        String operation = body.has("__crud_operation") ? body.get("__crud_operation").getAsString().toLowerCase(Locale.US) : null;
        JsonObject reply = null;
        if ("insert".equals(operation) || "update".equals(operation) || "delete".equals(operation)) {
            Table table = table(tableFor(resource));
            Map<String, String> values = toRow(body);
            for (Iterator<String> it = values.keySet().iterator(); it.hasNext();)
                if (it.next().startsWith("__"))
                    it.remove();
            // A device leaves out its temporary negative key; the server numbers the new row.
            if ("insert".equals(operation) && table.keys.size() == 1 && values.get(table.keys.get(0)) == null) {
                long last = 0;
                for (Map<String, String> row : table.rows)
                    if (row.get(table.keys.get(0)) != null && row.get(table.keys.get(0)).matches("\\d{1,18}"))
                        last = Math.max(last, Long.parseLong(row.get(table.keys.get(0))));
                values.put(table.keys.get(0), String.valueOf(last + 1));
            }
            Map<String, String> existing = table.keys.isEmpty() ? null : find(table, keyOf(table, values));
            // A revision attached on a device gets its file number and waits for the file, which the device then checks in.
            if ("insert".equals(operation) && "mobile_document_revision".equals(table.name) && values.get("doc_line_state") == null) {
                values.put("doc_line_state", "WaitingForUpload");
                values.put("file_no", "1");
            }
            if ("insert".equals(operation) && existing == null)
                table.rows.add(existing = values);
            else if ("update".equals(operation) && existing != null)
                existing.putAll(values);
            else if ("delete".equals(operation) && existing != null)
                table.rows.remove(existing);
            // The reply to an insert or update carries the row as the server now holds it.
            if (!"delete".equals(operation) && existing != null) {
                reply = sync(table.name, java.util.Collections.singletonList(existing));
                overview(table, existing);
            }
        } else {
            operation = "other";
        }
        if (messageId != 0)
            device.queue.add(message(operation, messageId, reply));
    }

    /** The overview is the server's view over its work orders: a work order's change updates or adds its row there. */
    private void overview(Table table, Map<String, String> order) {
        Table overview = tables.get("mobile_work_order_overview");
        String type = table.name.equals("mobile_separate_work_order") ? "SEPARATE" : table.name.equals("mobile_route_work_order") ? "ROUTE" : null;
        if (overview == null || type == null)
            return;
        Map<String, String> row = find(overview, keyOf(overview, order));
        boolean insert = row == null;
        if (insert) {
            row = new LinkedHashMap<>();
            for (Map<String, String> other : overview.rows)
                for (String column : other.keySet())
                    row.put(column, null);
            overview.rows.add(row);
        }
        for (String column : row.keySet())
            if (order.containsKey(column))
                row.put(column, order.get(column));
        row.put("wo_type", type);
        publish(overview, insert ? "insert" : "update", row);
    }

    /** Queues a server-side change of a row as a message to every device that may see the row. */
    private void publish(Table table, String operation, Map<String, String> row) {
        for (Device device : devices.values())
            if (visible(table, row, device))
                device.queue.add(message(operation, null, sync(table.name, java.util.Collections.singletonList(row))));
    }

    /** Queues a server-originated message of this type (initfailed, initrequired, ...) to each device of the person. */
    synchronized void queueMessage(String personId, String type, String payload) {
        for (Device device : devices.values())
            if (device.personId.equals(personId))
                device.queue.add(message(type, null, payload == null ? null : JsonParser.parseString(payload).getAsJsonObject()));
    }

    synchronized boolean updateRow(String name, Map<String, String> key, Map<String, String> values) {
        Table table = tables.get(name);
        Map<String, String> row = table == null ? null : find(table, key);
        if (row == null)
            return false;
        row.putAll(values);
        publish(table, "update", row);
        return true;
    }

    synchronized void insertRow(String name, Map<String, String> values) {
        Table table = table(name);
        Map<String, String> row = new LinkedHashMap<>(values);
        table.rows.add(row);
        publish(table, "insert", row);
    }

    synchronized boolean deleteRow(String name, Map<String, String> key) {
        Table table = tables.get(name);
        Map<String, String> row = table == null ? null : find(table, key);
        if (row == null)
            return false;
        table.rows.remove(row);
        publish(table, "delete", row);
        return true;
    }
}
