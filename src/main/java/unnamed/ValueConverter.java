/*
 * Converts values into a ValueNode tree in one of two ways. fromEntity recurses through b0 objects
 * and their child lists. fromObject recurses through plain Java strings, numbers, booleans, maps
 * and lists. Both return shared constants for a null input and throw IllegalArgumentException for
 * anything they cannot map.
 */
package unnamed;

import com.google.android.gms.internal.measurement.b0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ValueConverter {
    public static ValueNode fromEntity(b0 entity) {
        if (entity == null) {
            return ValueNode.NULL_ENTITY;
        } else {
            // M() minus one selects the case: 1 gives a string node, 2 a number node, 3 a boolean
            // node, and 4 a named entity node with converted children. Any other value throws.
            switch(entity.M() - 1) {
                case 1:
                    return entity.L() ? new StringNode(entity.G()) : ValueNode.MISSING_STRING;
                case 2:
                    // When K() is false, the result is a number node holding null rather than a
                    // shared constant, unlike the string case.
                    return entity.K() ? new NumberNode(entity.D()) : new NumberNode((Double)null);
                case 3:
                    return entity.J() ? new BooleanNode(entity.I()) : new BooleanNode((Boolean)null);
                case 4:
                    List<b0> entities = entity.H();
                    List<ValueNode> nodes = new ArrayList();
                    // Children are converted recursively in list order, so nested lists become
                    // nested entity nodes.
                    Iterator iterator = entities.iterator();

                    while(iterator.hasNext()) {
                        b0 listEntity = (b0)iterator.next();
                        nodes.add(fromEntity(listEntity));
                    }

                    String name = entity.F();
                    return new EntityNode(name, nodes);
                default:
                    throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
            }
        }
    }

    public static ValueNode fromObject(Object object) {
        if (object == null) {
            return ValueNode.NULL_VALUE;
        } else if (object instanceof String) {
            return new StringNode((String)object);
        } else if (object instanceof Double) {
            return new NumberNode((Double)object);
        } else if (object instanceof Long) {
            // Long and Integer are widened to double, so 3 becomes 3.0; a Long above 2^53 can lose
            // precision.
            return new NumberNode((double)(Long)object);
        } else if (object instanceof Integer) {
            return new NumberNode((double)(Integer)object);
        } else if (object instanceof Boolean) {
            return new BooleanNode((Boolean)object);
        } else {
            MapNode mapNode;
            Iterator iterator;
            Object key;
            ValueNode value;
            if (object instanceof Map) {
                mapNode = new MapNode();
                iterator = ((Map)object).keySet().iterator();

                while(iterator.hasNext()) {
                    key = iterator.next();
                    // Each value is converted before its key is checked, so an unsupported value
                    // under a null key still throws. Entries with a null key are then left out.
                    value = fromObject(((Map)object).get(key));
                    if (key != null) {
                        // A key that is not a String is stored under its toString(); for example,
                        // an Integer key 7 becomes "7".
                        String stringKey = key instanceof String ? (String)key : key.toString();
                        mapNode.put(stringKey, value);
                    }
                }

                return mapNode;
            } else if (object instanceof List) {
                ListNode listNode = new ListNode();
                iterator = ((List)object).iterator();

                while(iterator.hasNext()) {
                    key = iterator.next();
                    value = fromObject(key);
                    // Setting at index size() appends, which keeps the source list's order.
                    listNode.set(listNode.size(), value);
                }

                return listNode;
            } else {
                throw new IllegalArgumentException("Invalid value type");
            }
        }
    }
}
