// Stand-in for the app's API server: sign-in, phone binding, personal centre, messages, feedback,
// real-name authentication and file upload.
package com.pelvilin.stub.server;

import com.pelvilin.stub.server.ApiServer.ApiException;
import com.pelvilin.stub.server.ApiServer.Envelope;
import com.pelvilin.stub.server.ApiServer.Part;
import com.pelvilin.stub.server.ApiServer.Req;
import com.pelvilin.stub.server.State.Message;
import com.pelvilin.stub.server.State.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

import static com.pelvilin.stub.server.State.m;

final class Account {
    private Account() {}

    static void register(ApiServer s) {
        State st = s.state;

        s.route("POST", "pet-client/api/common/send-code", false, r -> {
            String phone = phone(r);
            String code = State.sixDigits();
            st.codes.put(phone, code);
            st.checkedPhones.remove(phone);
            System.out.println("send-code " + phone + " " + code);
            return "验证码已发送";
        });

        s.route("POST", "pet-client/api/common/check-code", false, r -> {
            String phone = phone(r);
            boolean ok = r.need("code").equals(st.codes.get(phone));
            if (ok) st.checkedPhones.add(phone);
            return ok;
        });

        s.route("POST", "pet-client/api/common/login", false, r -> {
            String phone = phone(r);
            if (!r.need("code").equals(st.codes.get(phone))) throw new ApiException("验证码错误");
            st.codes.remove(phone);
            User u = st.userByPhone(phone);
            if (u == null) {
                u = new User();
                u.id = st.next("user");
                u.phone = phone;
                u.nickName = "用户" + phone.substring(phone.length() - 4);
                u.avatar = "/files/seed/avatar-" + u.id + ".png";
                st.db.users.add(u);
            }
            String token = st.newToken(u.id);
            r.outHeaders.put("Authorization", token);
            return st.loginView(u, token, r.base);
        });

        s.route("POST", "pet-client/client/account/verifyPhone", true, r -> {
            User other = st.userByPhone(phone(r));
            // code 1: the phone already belongs to another account (the app asks to confirm)
            return other != null && other.id != r.userId
                    ? new Envelope(1, "该手机号已绑定其他账号", true, null) : null;
        });

        s.route("PUT", "pet-client/client/account/bindPhone/{accountId}", true, r -> {
            if (r.needInt("accountId") != r.userId) throw new ApiException("无权操作该账号");
            String phone = phone(r);
            if (!st.checkedPhones.remove(phone)) throw new ApiException("请先验证手机号");
            User other = st.userByPhone(phone);
            if (other != null && other.id != r.userId) other.phone = "";
            me(st, r).phone = phone;
            return st.newToken(r.userId);
        });

        s.route("GET", "pet-client/client/center/info", true, r -> st.personalView(me(st, r), r.base));

        s.route("PUT", "pet-client/client/center/updateUser/{userId}", true, r -> {
            if (r.needInt("userId") != r.userId) throw new ApiException("无权修改该用户");
            User u = me(st, r);
            String v;
            if (!(v = r.str("avatar", "")).isBlank()) u.avatar = v;
            if (!(v = r.str("nickName", "")).isBlank()) u.nickName = v.trim();
            if (!(v = r.str("sex", "")).isBlank()) u.sex = v;
            if (!(v = r.str("birthday", "")).isBlank()) u.birthday = v;
            return null;
        });

        s.route("POST", "pet-client/client/center/accountAuth", true, r -> {
            String name = r.need("fullName"), idNo = r.need("idNo");
            if (!idNo.matches("\\d{15}|\\d{17}[\\dXx]")) throw new ApiException("身份证号码格式不正确");
            User u = me(st, r);
            u.fullName = name;
            u.idNo = idNo.toUpperCase();
            u.isRealName = 1;
            st.authentications.add(m("userId", u.id, "fullName", name, "idNo", u.idNo, "time", System.currentTimeMillis()));
            return null;
        });

        s.route("POST", "pet-client/client/center/feedBack", true, r -> {
            st.feedback.add(m("userId", r.userId, "description", r.need("descriptionn"), "phone", r.str("phone", ""),
                    "time", System.currentTimeMillis()));
            return null;
        });

        s.route("GET", "pet-client/client/center/myMessages", true, r -> State.page(
                messages(st, r.userId).stream().map(st::messageView).toList(),
                r.num("pageNum", 1), r.num("pageSize", 10)));

        s.route("GET", "pet-client/client/center/noReadCount", true, r ->
                (int) messages(st, r.userId).stream().filter(x -> !x.readBy.contains(r.userId)).count());

        s.route("POST", "pet-client/client/center/readMessage", true, r -> {
            int id = r.num("id", 0); // the app sends {}: every message
            for (Message x : messages(st, r.userId)) if (id == 0 || x.id == id) x.readBy.add(r.userId);
            return null;
        });

        s.route("POST", "pet-client/storage/upload", true, r -> {
            Part f = r.parts.stream().filter(p -> "file".equals(p.name())).findFirst()
                    .orElseThrow(() -> new ApiException("缺少上传文件"));
            int id = st.next("pic");
            String name = f.filename() == null || f.filename().isBlank() ? "file" + id : f.filename();
            String path = "/files/upload/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            String type = f.contentType().startsWith("application/octet-stream") ? guessType(name) : f.contentType();
            st.files.put(path, new State.Stored(name, type, f.data()));
            return m("id", id, "key", path.substring(1), "name", name, "size", f.data().length, "type", type,
                    "url", State.url(path, r.base));
        });
    }

    static User me(State st, Req r) {
        return st.user(r.userId);
    }

    private static String phone(Req r) {
        String p = r.need("phone");
        if (!p.matches("1\\d{10}")) throw new ApiException("手机号码格式不正确");
        return p;
    }

    /** Messages for this user (userId 0 means every user), newest first. */
    private static List<Message> messages(State st, int userId) {
        return st.db.messages.stream().filter(x -> x.userId == 0 || x.userId == userId)
                .sorted(Comparator.comparingLong((Message x) -> x.time).reversed().thenComparing(x -> -x.id)).toList();
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
