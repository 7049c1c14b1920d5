package io.selvedex.sdk.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The setting codes the server's config can carry: the MD5 hex of the value the server sends
 * (a decimal string) mapped to the code it stands for. {@link S3ConfigHandler#getSettingCode}
 * hashes what it reads and looks it up here; a value not listed is ignored.
 */
public final class SettingCodes {
    public static final Map<String, Integer> codes;

    static {
        Map<String, Integer> table = new HashMap<>();
        table.put("cfcd208495d565ef66e7dff9f98764da", 0);
        table.put("c4ca4238a0b923820dcc509a6f75849b", 1);
        table.put("c81e728d9d4c2f636f067f89cc14862c", 2);
        table.put("eccbc87e4b5ce2fe28308fd9f2a7baf3", 3);
        table.put("d3d9446802a44259755d38e6d163e820", 10);
        table.put("98f13708210194c475687be6106a3b84", 20);
        table.put("34173cb38f07f89ddbebc2ac9128303f", 30);
        table.put("c0c7c76d30bd3dcaefc96f40275bdc0a", 50);
        table.put("072b030ba126b2f4b2374f342be9ed44", 60);
        table.put("f899139df5e1059396431415e770c6dd", 100);
        table.put("da4fb5c6e93e74d3df8527599fa62642", 120);
        table.put("3644a684f98ea8fe223c713b77189a77", 200);
        table.put("94f6d7e04a4d452035300f18b984988c", 300);
        table.put("d490d7b4576290fa60eb31b5fc917ad1", 600);
        codes = Collections.unmodifiableMap(table);
    }

    private SettingCodes() {
    }
}
