// Part of the stand-in for the tracking platform's server (see PlatformServer): the authorisation
// templates an account gives its users, /User/AuthList, /User/Auth and /User/AuthValue. A row of
// "auths" is one template assigned to one user (login name); templateStr holds "id,show,inherit,"
// per function, joined by "|".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AuthTemplateService {

    static void register(PlatformServer server) {
        server.on("POST", "User/AuthList", AuthTemplateService::list);
        server.on("DELETE", "User/Auth/*/*", AuthTemplateService::delete);
        server.on("POST", "User/Auth", AuthTemplateService::add);
        server.on("PUT", "User/Auth", AuthTemplateService::edit);
        server.on("POST", "User/AuthValue", AuthTemplateService::value);
    }

    /** A page of the assignments set by the condition's securityAccount whose name or user holds the key. */
    static JsonObject list(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray rows = new JsonArray();
        for (JsonElement row : r.table("auths")) {
            JsonObject auth = row.getAsJsonObject();
            if (auth.get("setByUserAccount").getAsString().equals(r.param("securityAccount"))
                    && (auth.get("templateName").getAsString() + " " + auth.get("userAccount").getAsString()).toLowerCase().contains(key))
                rows.add(auth);
        }
        return r.page(rows);
    }

    private static JsonObject find(Request r, String templateId, String userAccount) {
        for (JsonElement row : r.table("auths"))
            if (row.getAsJsonObject().get("templateId").getAsString().equals(templateId)
                    && row.getAsJsonObject().get("userAccount").getAsString().equals(userAccount))
                return row.getAsJsonObject();
        return null;
    }

    /** Path templateId/userAccount. */
    static JsonObject delete(Request r) {
        JsonObject auth = find(r, r.arg(0), r.arg(1));
        if (auth == null)
            return r.fail("0");
        r.table("auths").remove(auth);
        return r.ok(true);
    }

    /** A new template (AuthInfo) for each known user of securityUserAccounts; none is refused. */
    static JsonObject add(Request r) {
        int id = CustomDefineService.nextId(r.table("auths"), "templateId");
        JsonArray added = new JsonArray();
        for (String account : r.listParam("securityUserAccounts")) {
            if (r.find("users", "userAccount", account) == null)
                continue;
            JsonObject auth = new JsonObject();
            auth.addProperty("templateId", id);
            auth.addProperty("userAccount", account);
            for (String field : new String[]{"templateName", "templateRemarks", "setByUserAccount", "inUse", "autoInherit", "templateStr"})
                auth.add(field, r.json.getAsJsonObject().get(field));
            added.add(auth);
        }
        if (added.size() == 0)
            return r.fail("0");
        r.table("auths").addAll(added);
        return r.ok(String.valueOf(id));
    }

    /**
     * The assignment (templateId, userAccount) moves to the user securityUserAccounts; name,
     * remarks, inheritance and (when given) templateStr change for the whole template.
     */
    static JsonObject edit(Request r) {
        JsonObject auth = find(r, r.param("templateId"), r.param("userAccount"));
        String user = r.param("securityUserAccounts");
        if (auth == null || r.find("users", "userAccount", user) == null)
            return r.fail("0");
        auth.addProperty("userAccount", user);
        for (JsonElement row : r.table("auths")) {
            if (!row.getAsJsonObject().get("templateId").equals(auth.get("templateId")))
                continue;
            row.getAsJsonObject().addProperty("templateName", r.param("templateName"));
            row.getAsJsonObject().addProperty("templateRemarks", r.param("templateRemarks"));
            row.getAsJsonObject().addProperty("autoInherit", Boolean.parseBoolean(r.param("autoInherit")));
            if (!r.param("templateStr").isEmpty())
                row.getAsJsonObject().addProperty("templateStr", r.param("templateStr"));
        }
        return r.ok(r.param("templateId"));
    }

    /**
     * The function tree; for the templateId of a template set by userAccount or fatherAccount its
     * functions' show and inherit flags are the template's.
     */
    static JsonObject value(Request r) {
        JsonArray tree = r.table("authFunctions").deepCopy();
        JsonObject auth = null;
        for (JsonElement row : r.table("auths")) {
            String setBy = row.getAsJsonObject().get("setByUserAccount").getAsString();
            if (row.getAsJsonObject().get("templateId").getAsString().equals(r.param("templateId"))
                    && (setBy.equals(r.param("userAccount")) || setBy.equals(r.param("fatherAccount"))))
                auth = row.getAsJsonObject();
        }
        if (auth != null)
            for (String function : auth.get("templateStr").getAsString().split("\\|"))
                for (JsonElement page : tree.get(0).getAsJsonObject().getAsJsonArray("children"))
                    for (JsonElement option : page.getAsJsonObject().getAsJsonArray("children")) {
                        String[] flags = function.split(",");
                        if (option.getAsJsonObject().get("functionId").getAsString().equals(flags[0])) {
                            option.getAsJsonObject().addProperty("isShow", Boolean.parseBoolean(flags[1]) ? 1 : 0);
                            option.getAsJsonObject().addProperty("childsetable", Boolean.parseBoolean(flags[2]));
                        }
                    }
        return r.ok(tree);
    }
}
