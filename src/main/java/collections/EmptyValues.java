/*
 * One shared, unmodifiable empty list, raw-typed so that it fits a List of any element type.
 */
package collections;

import java.util.Collections;
import java.util.List;

public abstract class EmptyValues {
    public static final List EMPTY_LIST = Collections.emptyList();
}
