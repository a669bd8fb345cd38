/*
 * Workbench endpoints of the backend stand-in (the organisation side of certification): the
 * signed-in user's role and identity, departments and their members, the organisation's admins,
 * the review of staff certifications ("staffAuths": a passed one makes its user a member of that
 * department), the park's review of enterprise certifications ("companyAuths") and the door-plate
 * address proof ("addressProofs"). Admins are seed.json "orgAdmins", park admins "parkAdmins".
 * Changes go through the admins the data names; others are refused.
 */
package backend;

import static backend.UserEndpoints.current;
import static backend.UserEndpoints.rowsOf;
import static backend.UserEndpoints.str;
import static backend.UserEndpoints.table;
import static backend.UserEndpoints.userBy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class WorkbenchEndpoints {
    private static final String CERT = "/yazhou/user/certification/v2/";
    private static final String ENT = "/yazhou/user/enterprise/";
    /** The paths answered here, as the switch below names them. */
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList((
            "C/role,/yazhou/user/user/selIsUser,C/org/info,C/dept/add,"
            + "C/dept/update,C/dept/delete,C/dept/users,C/dept/user/add,"
            + "C/dept/user/delete,C/org/users,C/org/user/delete,E/org/user/detail,"
            + "E/org/admin/main/info,E/org/admin/sub/list,C/org/admin/sub/add,C/org/admin/sub/delete,"
            + "C/org/admin/main/update,/yazhou/user/user/certifications,/yazhou/user/user/selAuthention,C/authention/pass,"
            + "C/authention/no/pass,E/org/certifications,C/selAuthentionOne,E/authention/pass,"
            + "E/authention/no/pass,E/internal/addOrUpdAuthention,E/cancelAuthention,E/org/address/prove,"
            + "C/org/address/add,C/org/address/cancel").split(",")));

    private WorkbenchEndpoints() {
    }

    /** The data of an answer; null when the path is not a workbench endpoint. */
    static JsonElement answer(String path, Map<String, String> p, Map<String, String> headers) {
        String key = path.replace(CERT, "C/").replace(ENT, "E/");
        if (!PATHS.contains(key)) {
            return null;
        }
        String me = str(current(headers), "id");
        String org = p.getOrDefault("orgId", "");
        switch (key) {
            case "C/role":
                return role(me);
            case "/yazhou/user/user/selIsUser": {
                JsonObject u = userBy("id", me), o = new JsonObject();
                o.add("isVerified", u.get("isVerified"));
                o.add("isCertification", u.get("isCertification"));
                o.addProperty("isIdentity", u.get("identityType").getAsInt() > 0 ? 1 : 0);
                boolean pending = !staff(null, me, 0).isEmpty();
                o.addProperty("certificationStatus", myOrg(me) != null ? 1 : pending ? 0 : -1);
                return o;
            }
            case "C/org/info": {
                JsonObject o = myOrg(me);
                if (o == null) return JsonNull.INSTANCE;
                JsonObject out = new JsonObject();
                out.addProperty("orgId", str(o, "id"));
                out.addProperty("orgName", str(o, "orgName"));
                out.addProperty("registerAddr", str(o, "registerAddr"));
                return out;
            }
            case "C/dept/add": {
                mainAdmin(me, org);
                if (p.getOrDefault("name", "").trim().isEmpty()) throw refused("请输入部门名称");
                JsonObject d = new JsonObject();
                d.addProperty("id", "d-" + (maxId("depts") + 1));
                d.addProperty("orgId", org);
                d.addProperty("name", p.get("name").trim());
                d.addProperty("parentId", p.getOrDefault("parentId", ""));
                table("depts").add(d);
                return d.get("id");
            }
            case "C/dept/update": {
                JsonObject d = dept(me, p);
                if (p.getOrDefault("name", "").trim().isEmpty()) throw refused("请输入部门名称");
                d.addProperty("name", p.get("name").trim());
                return JsonNull.INSTANCE;
            }
            case "C/dept/delete": {
                JsonObject d = dept(me, p);
                if (rowsOf("depts", "parentId", str(d, "id")).size() > 0 || rowsOf("staffAuths", "deptId", str(d, "id")).size() > 0) {
                    throw refused("部门下还有子部门或员工，不能删除");
                }
                table("depts").remove(d);
                return JsonNull.INSTANCE;
            }
            case "C/dept/users": {
                JsonObject d = deptRow(p.getOrDefault("deptId", ""));
                JsonArray out = new JsonArray();
                for (String user : members(str(d, "orgId")).keySet()) {
                    JsonObject m = member(str(d, "orgId"), user);
                    if (!staffIn(str(d, "id"), user, 1).isEmpty() && str(m, "name").contains(p.getOrDefault("keyword", ""))) {
                        out.add(m);
                    }
                }
                return out;
            }
            case "C/dept/user/add": {
                JsonObject d = dept(me, p);
                for (String user : p.getOrDefault("userId", "").split(",")) {
                    JsonObject m = members(str(d, "orgId")).get(user);
                    if (m == null) throw refused("该员工不属于本企业");
                    if (staffIn(str(d, "id"), user, 1).isEmpty()) {
                        JsonObject row = m.deepCopy();
                        row.addProperty("id", String.valueOf(maxId("staffAuths") + 1));
                        row.addProperty("deptId", str(d, "id"));
                        row.addProperty("deptName", str(d, "name"));
                        row.addProperty("mainDepartment", false);
                        table("staffAuths").add(row);
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "C/dept/user/delete": {
                JsonObject d = dept(me, p);
                notMain(str(d, "orgId"), p.get("userId"));
                JsonArray rows = staffIn(str(d, "id"), p.getOrDefault("userId", ""), 1);
                if (rows.isEmpty()) throw refused("该员工不在本部门");
                rows.forEach(r -> table("staffAuths").remove(r));
                return JsonNull.INSTANCE;
            }
            case "C/org/users": {
                JsonArray out = new JsonArray();
                for (String user : members(org).keySet()) {
                    JsonObject m = member(org, user);
                    boolean admin = m.get("isOrgMainAdmin").getAsInt() + m.get("isOrgSubAdmin").getAsInt() > 0;
                    if ((!admin || "1".equals(p.get("containAdmin"))) && str(m, "name").contains(p.getOrDefault("keyword", ""))) {
                        out.add(m);
                    }
                }
                return out;
            }
            case "C/org/user/delete": {
                mainAdmin(me, org);
                notMain(org, p.get("userId"));
                staff(org, p.getOrDefault("userId", ""), 1).forEach(r -> table("staffAuths").remove(r));
                admin(org, p.get("userId")).forEach(r -> table("orgAdmins").remove(r));
                return JsonNull.INSTANCE;
            }
            case "E/org/user/detail":
            case "E/org/admin/main/info": {
                String user = path.endsWith("detail") ? p.getOrDefault("thirdUuid", "") : mainOf(org);
                if (!members(org).containsKey(user)) throw refused("该员工不存在");
                JsonObject m = member(org, user);
                JsonArray depts = new JsonArray();
                for (JsonElement e : staff(org, user, 1)) {
                    JsonObject d = new JsonObject();
                    d.add("name", e.getAsJsonObject().get("deptName"));
                    depts.add(d);
                }
                m.add("depts", depts);
                return m;
            }
            case "E/org/admin/sub/list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : rowsOf("orgAdmins", "orgId", org)) {
                    if (!e.getAsJsonObject().get("main").getAsBoolean()) {
                        JsonObject m = member(org, str(e.getAsJsonObject(), "userId"));
                        m.addProperty("userId", str(m, "id"));
                        out.add(m);
                    }
                }
                return out;
            }
            case "C/org/admin/sub/add": {
                String user = memberOf(me, org, p);
                if (!admin(org, user).isEmpty()) throw refused("该员工已是管理员");
                JsonObject a = new JsonObject();
                a.addProperty("orgId", org);
                a.addProperty("userId", user);
                a.addProperty("main", false);
                table("orgAdmins").add(a);
                return new JsonPrimitive("已设置为子管理员");
            }
            case "C/org/admin/sub/delete": {
                String user = memberOf(me, org, p);
                notMain(org, user);
                if (admin(org, user).isEmpty()) throw refused("该员工不是子管理员");
                admin(org, user).forEach(r -> table("orgAdmins").remove(r));
                return new JsonPrimitive("已取消子管理员");
            }
            case "C/org/admin/main/update": {
                String user = memberOf(me, org, p);
                if (mainOf(org).equals(user)) throw refused("该员工已是主管理员");
                admin(org, user).forEach(r -> table("orgAdmins").remove(r));
                for (JsonElement e : table("orgAdmins")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "orgId").equals(org) && a.get("main").getAsBoolean()) a.addProperty("userId", user);
                }
                return new JsonPrimitive("主管理员已更换");
            }
            case "/yazhou/user/user/certifications": {
                orgAdmin(me, org);
                return staff(org, null, Integer.parseInt(p.getOrDefault("status", "0")));
            }
            case "/yazhou/user/user/selAuthention":
                return staffAuth(me, p).deepCopy();
            case "C/authention/pass":
            case "C/authention/no/pass": {
                JsonObject row = staffAuth(me, p);
                if (row.get("status").getAsInt() != 0) throw refused("该申请已审核");
                review(row, path.endsWith("no/pass"), p, 2);
                return new JsonPrimitive(row.get("status").getAsInt() == 1 ? "审核通过" : "已驳回");
            }
            case "E/org/certifications": {
                parkAdmin(me);
                return rowsOf("companyAuths", "status", p.getOrDefault("status", "0"));
            }
            case "C/selAuthentionOne":
                return companyAuth(me, p, false).deepCopy();
            case "E/authention/pass":
            case "E/authention/no/pass": {
                parkAdmin(me);
                JsonObject row = companyAuth(me, p, false);
                int status = row.get("status").getAsInt();
                if (status != 0 && status != 4) throw refused("该申请已审核");
                review(row, path.endsWith("no/pass"), p, status == 4 ? 5 : 2);
                return JsonNull.INSTANCE;
            }
            case "E/internal/addOrUpdAuthention": {
                JsonObject row = companyAuth(me, p, true);
                if (p.getOrDefault("enterpriseName", "").trim().isEmpty() || !p.getOrDefault("creditCode", "").matches("[0-9A-Z]{18}")) {
                    throw refused("企业名称或统一社会信用代码不正确");
                }
                row.remove("before");
                row.add("before", row.deepCopy());
                p.forEach(row::addProperty);
                row.addProperty("reason", "");
                return JsonNull.INSTANCE;
            }
            case "E/cancelAuthention": {
                JsonObject row = companyAuth(me, p, true);
                int status = row.get("status").getAsInt();
                if (status == 0) {
                    table("companyAuths").remove(row);
                } else if (status == 4) {
                    JsonObject before = row.remove("before").getAsJsonObject();
                    before.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                } else {
                    throw refused("当前状态不可撤销");
                }
                return JsonNull.INSTANCE;
            }
            case "E/org/address/prove": {
                orgAdmin(me, org);
                JsonArray rows = rowsOf("addressProofs", "orgId", org);
                return rows.isEmpty() ? JsonNull.INSTANCE : rows.get(rows.size() - 1);
            }
            case "C/org/address/add": {
                mainAdmin(me, org);
                if (p.getOrDefault("address", "").trim().isEmpty()) throw refused("请输入门牌地址");
                for (JsonElement e : rowsOf("addressProofs", "orgId", org)) {
                    if (e.getAsJsonObject().get("status").getAsInt() != 2) throw refused("已有门牌地址认证");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(maxId("addressProofs") + 1));
                for (String k : new String[]{"orgId", "address", "applyUser", "phone", "email"}) {
                    row.addProperty(k, p.getOrDefault(k, "").trim());
                }
                row.addProperty("status", 0);
                row.addProperty("reason", "");
                table("addressProofs").add(row);
                return row.get("id");
            }
            case "C/org/address/cancel": {
                JsonArray rows = rowsOf("addressProofs", "id", p.getOrDefault("id", ""));
                if (rows.isEmpty()) throw refused("认证记录不存在");
                JsonObject row = rows.get(0).getAsJsonObject();
                mainAdmin(me, str(row, "orgId"));
                if (row.get("status").getAsInt() != 0) throw refused("当前状态不可撤销");
                table("addressProofs").remove(row);
                return JsonNull.INSTANCE;
            }
            default:
                return null;
        }
    }

    private static BackendServer.Refused refused(String msg) {
        return new BackendServer.Refused(msg);
    }

    private static JsonObject role(String me) {
        JsonObject o = new JsonObject(), org = myOrg(me);
        boolean park = BackendServer.db.getAsJsonArray("parkAdmins").contains(new JsonPrimitive(me));
        o.addProperty("isParkAdmin", park ? 1 : 0);
        o.addProperty("isCommon", 0);
        o.add("deptRoles", new JsonArray());
        if (org != null) {
            JsonObject m = member(str(org, "id"), me), r = new JsonObject();
            r.addProperty("orgId", str(org, "id"));
            r.add("isMainAdmin", m.get("isOrgMainAdmin"));
            r.add("isSubAdmin", m.get("isOrgSubAdmin"));
            o.add("orgRole", r);
            o.addProperty("isCommon", m.get("isOrgMainAdmin").getAsInt() + m.get("isOrgSubAdmin").getAsInt() == 0 ? 1 : 0);
        }
        o.addProperty("role", park ? "parkAdmin" : org == null ? "" : o.get("isCommon").getAsInt() == 1 ? "staff" : "orgAdmin");
        return o;
    }

    /** The organisation the user is a member of (a passed staff certification), or null. */
    private static JsonObject myOrg(String user) {
        JsonArray mine = staff(null, user, 1);
        return mine.isEmpty() ? null : rowsOf("orgs", "id", str(mine.get(0).getAsJsonObject(), "orgId")).get(0).getAsJsonObject();
    }

    /** Staff certification rows (live) of the organisation (null: any) and user (null: any) in the state. */
    private static JsonArray staff(String org, String user, int status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("staffAuths")) {
            JsonObject r = e.getAsJsonObject();
            if ((org == null || str(r, "orgId").equals(org)) && (user == null || str(r, "userId").equals(user))
                    && r.get("status").getAsInt() == status) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonArray staffIn(String dept, String user, int status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : staff(null, user, status)) {
            if (str(e.getAsJsonObject(), "deptId").equals(dept)) out.add(e);
        }
        return out;
    }

    /** The organisation's members: user id to one of their passed staff certification rows. */
    private static Map<String, JsonObject> members(String org) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        staff(org, null, 1).forEach(e -> out.putIfAbsent(str(e.getAsJsonObject(), "userId"), e.getAsJsonObject()));
        return out;
    }

    /** A member as the lists show one: id, name, photo, phone, organisation and admin flags. */
    private static JsonObject member(String org, String user) {
        JsonObject row = members(org).get(user), u = userBy("id", user), m = new JsonObject();
        m.addProperty("id", user);
        m.addProperty("name", row == null ? "" : str(row, "realName"));
        m.addProperty("photo", u == null ? "" : str(u, "photo"));
        m.addProperty("phone", u == null ? "" : str(u, "phone"));
        m.addProperty("orgId", org);
        m.addProperty("orgName", row == null ? "" : str(row, "orgName"));
        JsonArray a = admin(org, user);
        boolean main = !a.isEmpty() && a.get(0).getAsJsonObject().get("main").getAsBoolean();
        m.addProperty("isOrgMainAdmin", main ? 1 : 0);
        m.addProperty("isOrgSubAdmin", !a.isEmpty() && !main ? 1 : 0);
        return m;
    }

    /** The user's admin rows (live) in the organisation. */
    private static JsonArray admin(String org, String user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("orgAdmins")) {
            if (str(e.getAsJsonObject(), "orgId").equals(org) && str(e.getAsJsonObject(), "userId").equals(user)) out.add(e);
        }
        return out;
    }

    private static String mainOf(String org) {
        for (JsonElement e : rowsOf("orgAdmins", "orgId", org)) {
            if (e.getAsJsonObject().get("main").getAsBoolean()) return str(e.getAsJsonObject(), "userId");
        }
        return "";
    }

    private static void mainAdmin(String me, String org) {
        if (!mainOf(org).equals(me)) throw refused("仅主管理员可操作");
    }

    private static void orgAdmin(String me, String org) {
        if (admin(org, me).isEmpty()) throw refused("无权查看");
    }

    private static void parkAdmin(String me) {
        if (role(me).get("isParkAdmin").getAsInt() != 1) throw refused("仅园区管理员可操作");
    }

    private static void notMain(String org, String user) {
        if (mainOf(org).equals(user)) throw refused("不能移除主管理员");
    }

    /** The member named by userId, checked by the main admin. */
    private static String memberOf(String me, String org, Map<String, String> p) {
        mainAdmin(me, org);
        String user = p.getOrDefault("userId", "");
        if (!members(org).containsKey(user)) throw refused("该员工不存在");
        return user;
    }

    private static JsonObject deptRow(String id) {
        for (JsonElement e : table("depts")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw refused("部门不存在");
    }

    /** The department named by deptId, for a change by its organisation's main admin. */
    private static JsonObject dept(String me, Map<String, String> p) {
        JsonObject d = deptRow(p.getOrDefault("deptId", ""));
        mainAdmin(me, str(d, "orgId"));
        return d;
    }

    /** The staff certification named by id, for an admin of its organisation. */
    private static JsonObject staffAuth(String me, Map<String, String> p) {
        for (JsonElement e : table("staffAuths")) {
            if (str(e.getAsJsonObject(), "id").equals(p.get("id"))) {
                orgAdmin(me, str(e.getAsJsonObject(), "orgId"));
                return e.getAsJsonObject();
            }
        }
        throw refused("认证记录不存在");
    }

    /**
     * The enterprise certification named by id, or with no id that of the user's organisation:
     * for the park admin, its applicant or its organisation's main admin (only these two when
     * changing it).
     */
    private static JsonObject companyAuth(String me, Map<String, String> p, boolean change) {
        JsonObject mine = myOrg(me);
        for (JsonElement e : table("companyAuths")) {
            JsonObject r = e.getAsJsonObject();
            boolean named = p.getOrDefault("id", "").isEmpty() ? mine != null && str(r, "orgId").equals(str(mine, "id"))
                    : str(r, "id").equals(p.get("id"));
            if (named) {
                boolean owner = str(r, "userUuid").equals(me) || mainOf(str(r, "orgId")).equals(me);
                if (!owner && (change || role(me).get("isParkAdmin").getAsInt() != 1)) throw refused("无权操作");
                return r;
            }
        }
        throw refused("暂无企业认证信息");
    }

    /** Passes the request (status 1), or rejects it with the reason (rejected status). */
    private static void review(JsonObject row, boolean reject, Map<String, String> p, int rejected) {
        String reason = p.getOrDefault("reason", "").trim();
        if (reject && reason.isEmpty()) throw refused("请填写不通过的原因");
        row.addProperty("status", reject ? rejected : 1);
        row.addProperty("reason", reject ? reason : "");
    }

    /** The largest number in a table's ids ("d-3" counts 3). */
    static int maxId(String name) {
        int max = 0;
        for (JsonElement e : table(name)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id").replaceAll("\\D", "")));
        }
        return max;
    }
}
