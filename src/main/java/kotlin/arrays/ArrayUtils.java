/*
 * Wraps Arrays.asList, giving a fixed-size list backed by the array.
 */
package kotlin.arrays;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> asList(T[] simpleArray){
        return Arrays.asList(simpleArray);
    }
}
