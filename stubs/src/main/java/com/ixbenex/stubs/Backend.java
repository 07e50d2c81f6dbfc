/*
 * Stand-in for the project's own backend (backend.example), so that the sample MainClass runs on
 * this machine: its script_page answers check_user from the query and the posted account JSON.
 */
package com.ixbenex.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

class Backend implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIn.form(exchange.getRequestURI().getRawQuery());
        if (!exchange.getRequestURI().getPath().equals("/script_page") || !"check_user".equals(query.get("action"))) {
            StandIn.answer(exchange, 404, StandIn.error(404, "no such page or action"));
            return;
        }
        JsonObject account = StandIn.readJson(exchange);
        JsonObject answer = new JsonObject();
        answer.addProperty("action", query.get("action"));
        answer.addProperty("version", query.get("version"));
        answer.add("id_account", account.get("id_account"));
        answer.add("name_account", account.get("name_account"));
        StandIn.answer(exchange, 200, answer);
    }
}
