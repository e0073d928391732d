// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmdb.exception.BaseException;

/**
 * One query of the small select language:
 * select (* | f [as a]),... from PATH [where COND] [order by f [asc|desc]] (see the project README).
 */
class Query {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<", ">", "<=", ">=");

    /** A token: kind w word, s quoted string, n number, p bare path, o operator or punctuation. */
    private static class Tok {
        final char kind;
        final String text;

        Tok(char kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    /** A condition: and/or of a and b, or a test of field against value (pattern for like). */
    private static class Cond {
        String op;
        Cond a;
        Cond b;
        String field;
        String value;
        Pattern pattern;
    }

    private final Database db;
    private final String text;
    private final List<Tok> toks;
    private int pos;
    private final List<String> sources = new ArrayList<String>(); // selected field or "*"
    private final List<String> names = new ArrayList<String>();   // output names (aliases)
    private String path;
    private Cond where;
    private String orderField;
    private boolean descending;

    Query(Database db, String text, String... params) throws BaseException {
        this.db = db;
        this.text = text;
        this.toks = lex(text, params);
        parse();
    }

    ResultSet run() throws BaseException {
        List<Node> hits = new ArrayList<Node>();
        for (Node n : db.getNodeByPath(path).getChildren(true)) {
            if (where == null || test(where, n)) {
                hits.add(n);
            }
        }
        if (orderField != null) {
            final String key = sortKey(hits);
            Collections.sort(hits, new Comparator<Node>() {
                public int compare(Node x, Node y) {
                    int c = Field.compareValues(x.value(key), y.value(key));
                    return descending ? -c : c;
                }
            });
        }
        List<RSItem> items = new ArrayList<RSItem>();
        for (Node n : hits) {
            RSItem item = new RSItem();
            for (int i = 0; i < sources.size(); i++) {
                String src = sources.get(i);
                if (src.equals("*")) {
                    item.add("_uid", new Field(null, "_uid", n.value("_uid")));
                    for (Map.Entry<String, String> e : n.fields.entrySet()) {
                        item.add(e.getKey(), new Field(n, e.getKey(), e.getValue()));
                    }
                } else if (n.value(src) != null) {
                    item.add(names.get(i), new Field(isPseudo(src) ? null : n, src, n.value(src)));
                }
            }
            items.add(item);
        }
        return new ResultSet(items);
    }

    /** The order-by field; an alias from the select list when no matched node has or defines such a field. */
    private String sortKey(List<Node> hits) {
        if (isPseudo(orderField)) {
            return orderField;
        }
        for (Node n : hits) {
            if (n.fields.containsKey(orderField) || n.getType().getFieldDef(orderField) != null) {
                return orderField;
            }
        }
        int i = names.indexOf(orderField);
        return i >= 0 && !sources.get(i).equals("*") ? sources.get(i) : orderField;
    }

    private static boolean isPseudo(String field) {
        return field.equals("_uid") || field.equals("_id") || field.equals("_type");
    }

    private boolean test(Cond c, Node n) {
        if (c.op.equals("or")) {
            return test(c.a, n) || test(c.b, n);
        } else if (c.op.equals("and")) {
            return test(c.a, n) && test(c.b, n);
        } else if (c.op.equals("is")) {
            return n.getType().isA(c.value);
        } else if (c.op.equals("include")) {
            for (String word : c.value.toLowerCase(Locale.ENGLISH).trim().split("\\s+")) {
                boolean found = word.length() == 0;
                for (String v : n.fields.values()) {
                    found = found || v.toLowerCase(Locale.ENGLISH).indexOf(word) >= 0;
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
        String v = n.value(c.field);
        if (v == null) {
            return false;
        } else if (c.op.equals("true")) {
            return v.trim().equalsIgnoreCase("true");
        } else if (c.op.equals("like")) {
            return c.pattern.matcher(v).matches();
        }
        int r = Field.compareValues(v, c.value);
        return c.op.equals("=") ? r == 0 : c.op.equals("!=") ? r != 0 : c.op.equals("<") ? r < 0
                : c.op.equals(">") ? r > 0 : c.op.equals("<=") ? r <= 0 : r >= 0;
    }

    // ---- parsing ----

    private void parse() throws BaseException {
        word("select");
        while (true) {
            if (isOp("*")) {
                pos++;
                sources.add("*");
                names.add("*");
            } else {
                String f = name();
                sources.add(f);
                if (isWord("as")) {
                    pos++;
                    f = name();
                }
                names.add(f);
            }
            if (!isOp(",")) {
                break;
            }
            pos++;
            if (isWord("from")) { // a trailing comma before from is allowed
                break;
            }
        }
        word("from");
        Tok t = next();
        if (t == null || (t.kind != 's' && t.kind != 'p')) {
            throw error("path expected after from");
        }
        path = t.text;
        path = path.trim();
        if (isWord("where")) {
            pos++;
            where = or();
        }
        if (isWord("order")) {
            pos++;
            word("by");
            orderField = name();
            if (isWord("asc") || isWord("desc")) {
                descending = next().text.equalsIgnoreCase("desc");
            }
        }
        if (pos < toks.size()) {
            throw error("unexpected '" + toks.get(pos).text + "'");
        }
    }

    private Cond or() throws BaseException {
        Cond c = and();
        while (isWord("or")) {
            pos++;
            c = pair("or", c, and());
        }
        return c;
    }

    private Cond and() throws BaseException {
        Cond c = primary();
        while (isWord("and")) {
            pos++;
            c = pair("and", c, primary());
        }
        return c;
    }

    private Cond primary() throws BaseException {
        if (isOp("(")) {
            pos++;
            Cond c = or();
            if (!isOp(")")) {
                throw error("')' expected");
            }
            pos++;
            return c;
        }
        Cond c = new Cond();
        c.field = name();
        Tok t = pos < toks.size() ? toks.get(pos) : null;
        if (t != null && t.kind == 'o' && OPERATORS.contains(t.text)) {
            pos++;
            c.op = t.text;
            Tok v = next();
            if (v == null || (v.kind != 's' && v.kind != 'n')) {
                throw error("value expected after " + c.field + " " + c.op);
            }
            c.value = v.text;
        } else if (isWord("like")) {
            pos++;
            c.op = "like";
            c.pattern = likePattern(string());
        } else if (isWord("is") && c.field.equals("_type")) {
            pos++;
            c.op = "is";
            c.value = string();
        } else if (isWord("include") && c.field.equals("_keywords")) {
            pos++;
            c.op = "include";
            c.value = string();
        } else {
            c.op = "true";
        }
        return c;
    }

    private static Cond pair(String op, Cond a, Cond b) {
        Cond c = new Cond();
        c.op = op;
        c.a = a;
        c.b = b;
        return c;
    }

    /** like pattern: % any text, _ one character, case-insensitive, the whole value. */
    private static Pattern likePattern(String like) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            sb.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    private boolean isWord(String w) {
        return pos < toks.size() && toks.get(pos).kind == 'w' && toks.get(pos).text.equalsIgnoreCase(w);
    }

    private boolean isOp(String o) {
        return pos < toks.size() && toks.get(pos).kind == 'o' && toks.get(pos).text.equals(o);
    }

    private Tok next() {
        return pos < toks.size() ? toks.get(pos++) : null;
    }

    private void word(String w) throws BaseException {
        if (!isWord(w)) {
            throw error("'" + w + "' expected");
        }
        pos++;
    }

    private String name() throws BaseException {
        if (pos >= toks.size() || toks.get(pos).kind != 'w') {
            throw error("field name expected");
        }
        return toks.get(pos++).text;
    }

    private String string() throws BaseException {
        if (pos >= toks.size() || toks.get(pos).kind != 's') {
            throw error("quoted text expected");
        }
        return toks.get(pos++).text;
    }

    private BaseException error(String what) {
        String at = pos < toks.size() ? " at '" + toks.get(pos).text + "'" : " at the end";
        return new BaseException("query syntax error: " + what + at + " in: " + text);
    }

    private static List<Tok> lex(String q, String... params) throws BaseException {
        List<Tok> list = new ArrayList<Tok>();
        int i = 0;
        int k = 0;
        int n = q.length();
        while (i < n) {
            char c = q.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (c == '\'' || c == '"') {
                j = q.indexOf(c, i + 1);
                if (j < 0) {
                    throw new BaseException("query syntax error: unterminated string in: " + q);
                }
                list.add(new Tok('s', q.substring(i + 1, j)));
                i = j + 1;
                continue;
            } else if (c == '?') {
                if (k >= params.length || params[k] == null) {
                    throw new BaseException("query syntax error: no value for ? number " + (k + 1) + " in: " + q);
                }
                list.add(new Tok('s', params[k++]));
            } else if ("(),*".indexOf(c) >= 0) {
                list.add(new Tok('o', String.valueOf(c)));
            } else if ("=!<>".indexOf(c) >= 0) {
                if (j < n && q.charAt(j) == '=' && c != '=') {
                    j++;
                } else if (c == '!') {
                    throw new BaseException("query syntax error: '!' without '=' in: " + q);
                }
                list.add(new Tok('o', q.substring(i, j)));
            } else if (c == '/') {
                while (j < n && !Character.isWhitespace(q.charAt(j)) && "()'\",".indexOf(q.charAt(j)) < 0) {
                    j++;
                }
                list.add(new Tok('p', q.substring(i, j)));
            } else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.') && j < n && Character.isDigit(q.charAt(j)))) {
                while (j < n && (Character.isDigit(q.charAt(j)) || q.charAt(j) == '.')) {
                    j++;
                }
                if (Field.number(q.substring(i, j)) == null) {
                    throw new BaseException("query syntax error: bad number " + q.substring(i, j) + " in: " + q);
                }
                list.add(new Tok('n', q.substring(i, j)));
            } else if (Character.isLetter(c) || c == '_') {
                while (j < n && (Character.isLetterOrDigit(q.charAt(j)) || "_-.".indexOf(q.charAt(j)) >= 0)) {
                    j++;
                }
                list.add(new Tok('w', q.substring(i, j)));
            } else {
                throw new BaseException("query syntax error: unexpected character '" + c + "' in: " + q);
            }
            i = j;
        }
        return list;
    }
}
