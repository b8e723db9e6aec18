// Stand-in for the host platform: a filter on data rows, evaluated in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final String property;
    private final String cp;
    private final Object value;
    /** Filters joined later, each after "and" or "or", applied left to right. */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /**
     * Only 1=1 is accepted, with spaces ignored; any other expression throws.
     */
    public static QFilter of(String expression) {
        if (!"1=1".equals(expression.replace(" ", ""))) {
            throw new IllegalArgumentException("unsupported filter expression: " + expression);
        }
        return new QFilter(null, "=", null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * Joins apply left to right with no precedence: a.and(b).or(c) is (a and b) or c, and
     * a.or(b).and(c) is (a or b) and c.
     */
    public boolean test(DynamicObject row) {
        boolean result = property == null || compare(row.get(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
    }

    private boolean compare(Object rowValue) {
        switch (cp) {
            case "=":
                return matches(rowValue, Collections.singletonList(value));
            case "!=":
            case "<>":
                return !matches(rowValue, Collections.singletonList(value));
            case "in":
                return matches(rowValue, values());
            case "not in":
                return !matches(rowValue, values());
            case "like":
                return like(rowValue);
            case "not like":
                return !like(rowValue);
            // Ordering operators such as > or < are not supported here and throw.
            default:
                throw new IllegalArgumentException("unsupported compare operator: " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    private static boolean matches(Object rowValue, Collection<?> operands) {
        List<String> normalized = operands.stream().map(QFilter::normalize).collect(Collectors.toList());
        String current = normalize(rowValue);
        // An empty value compares as 0 against numbers, booleans and flags.
        if (current == null && normalized.stream().anyMatch(operand -> operand != null && NUMBER.matcher(operand).matches())) {
            current = "0";
        }
        return normalized.contains(current) || current == null && normalized.stream().anyMatch(Objects::isNull);
    }

    private boolean like(Object rowValue) {
        Object raw = rowValue instanceof DynamicObject ? ((DynamicObject) rowValue).getPkValue() : rowValue;
        String current = raw == null ? null : String.valueOf(raw);
        // A null row value fails like, so not like accepts it, unlike SQL, where null matches
        // neither.
        if (current == null || value == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        // Only % is a wildcard; _ matches itself, unlike SQL.
        for (String part : String.valueOf(value).split("%", -1)) {
            regex.append(Pattern.quote(part)).append(".*");
        }
        return current.matches(regex.substring(0, regex.length() - 2));
    }

    private static String normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        String text = String.valueOf(value);
        if (value instanceof Number || NUMBER.matcher(text).matches()) {
            return new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        return text;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.stream()
                .map(nest -> nest[0] + " (" + nest[1] + ")").collect(Collectors.joining(" ")));
    }
}
