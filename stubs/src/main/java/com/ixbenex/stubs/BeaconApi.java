/*
 * Stand-in for Google's Proximity Beacon API (v1beta1), so that the project's beacon classes run on
 * this machine: an in-memory registry of beacons and their attachments, with only the calls that
 * BeaconManager and AttachmentManager make. Every answer is made from what was stored.
 */
package com.ixbenex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BeaconApi implements HttpHandler {

    private static final String BEACONS = "/v1beta1/beacons";
    private static final Pattern BEACON = Pattern.compile(
            "/v1beta1/beacons/([^/:]+)(?::(activate|deactivate|decommission)|/(diagnostics|attachments)(/[^/]+)?)?");

    private final StandIn standIn;
    private final Map<String, JsonObject> beacons = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> attachments = new LinkedHashMap<>();
    private int attachmentCount;

    BeaconApi(StandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!standIn.issued(exchange)) {
            StandIn.answer(exchange, 401, StandIn.error(401, "no valid access token"));
            return;
        }
        try {
            route(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            StandIn.answer(exchange, 400, StandIn.error(400, String.valueOf(e.getMessage())));
        }
    }

    private void route(HttpExchange exchange, String method, String path) throws IOException {
        if (method.equals("POST") && path.equals(BEACONS + ":register")) {
            register(exchange, StandIn.readJson(exchange));
            return;
        }
        if (method.equals("GET") && path.equals(BEACONS)) {
            String q = StandIn.form(exchange.getRequestURI().getRawQuery()).get("q");
            JsonArray found = new JsonArray();
            for (JsonObject beacon : beacons.values()) {
                if (matches(beacon, q)) {
                    found.add(beacon);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("beacons", found);
            StandIn.answer(exchange, 200, answer);
            return;
        }
        Matcher match = BEACON.matcher(path);
        if (!match.matches() || !beacons.containsKey(match.group(1))) {
            StandIn.answer(exchange, 404, StandIn.error(404, "no beacon at " + path));
            return;
        }
        String id = match.group(1);
        String state = match.group(2);
        Map<String, JsonObject> attached = attachments.get(id);
        String part = state != null ? ":action" : match.group(3) == null ? "" : match.group(3);
        switch (method + " " + part + (match.group(4) == null ? "" : "/")) {
            case "GET ":
                StandIn.answer(exchange, 200, beacons.get(id));
                break;
            case "PUT ":
                JsonObject beacon = StandIn.readJson(exchange);
                beacon.addProperty("beaconName", "beacons/" + id);
                beacons.put(id, beacon);
                StandIn.answer(exchange, 200, beacon);
                break;
            case "DELETE ":
                beacons.remove(id);
                attachments.remove(id);
                StandIn.answer(exchange, 200, new JsonObject());
                break;
            case "POST :action":
                beacons.get(id).addProperty("status", state.equals("activate") ? "ACTIVE"
                        : state.equals("deactivate") ? "INACTIVE" : "DECOMMISSIONED");
                StandIn.answer(exchange, 200, new JsonObject());
                break;
            case "GET diagnostics":
                JsonObject diagnostic = new JsonObject();
                diagnostic.add("beaconName", beacons.get(id).get("beaconName"));
                StandIn.answer(exchange, 200, diagnostic);
                break;
            case "POST attachments":
                JsonObject attachment = StandIn.readJson(exchange);
                String attachmentId = Integer.toString(++attachmentCount);
                attachment.addProperty("attachmentName", "beacons/" + id + "/attachments/" + attachmentId);
                attached.put(attachmentId, attachment);
                StandIn.answer(exchange, 200, attachment);
                break;
            case "GET attachments":
                String type = StandIn.form(exchange.getRequestURI().getRawQuery()).get("namespacedType");
                JsonArray list = new JsonArray();
                for (JsonObject each : attached.values()) {
                    JsonElement eachType = each.get("namespacedType");
                    if (type == null || eachType != null && type.equals(eachType.getAsString())) {
                        list.add(each);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("attachments", list);
                StandIn.answer(exchange, 200, answer);
                break;
            case "DELETE attachments/":
                if (attached.remove(match.group(4).substring(1)) == null) {
                    StandIn.answer(exchange, 404, StandIn.error(404, "no attachment at " + path));
                } else {
                    StandIn.answer(exchange, 200, new JsonObject());
                }
                break;
            default:
                StandIn.answer(exchange, 405, StandIn.error(405, method + " is not served at " + path));
        }
    }

    /** Names the beacon beacons/ID, ID being its advertised id in lower-case hex. */
    private void register(HttpExchange exchange, JsonObject beacon) throws IOException {
        StringBuilder id = new StringBuilder();
        for (byte b : Base64.getDecoder().decode(beacon.getAsJsonObject("advertisedId").get("id").getAsString())) {
            id.append(String.format("%02x", b));
        }
        if (beacons.containsKey(id.toString())) {
            StandIn.answer(exchange, 409, StandIn.error(409, "beacons/" + id + " is registered already"));
            return;
        }
        beacon.addProperty("beaconName", "beacons/" + id);
        beacons.put(id.toString(), beacon);
        attachments.put(id.toString(), new LinkedHashMap<String, JsonObject>());
        StandIn.answer(exchange, 200, beacon);
    }

    /** q holds space-separated field:value terms, each matched against a top-level field. */
    private static boolean matches(JsonObject beacon, String q) {
        if (q == null) {
            return true;
        }
        for (String term : q.trim().split("\\s+")) {
            String[] fieldValue = term.split(":", 2);
            JsonElement value = beacon.get(fieldValue[0]);
            if (!term.isEmpty() && (fieldValue.length < 2 || value == null || !value.isJsonPrimitive()
                    || !value.getAsString().equalsIgnoreCase(fieldValue[1]))) {
                return false;
            }
        }
        return true;
    }
}
