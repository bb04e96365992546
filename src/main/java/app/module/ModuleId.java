/*
 * A string-valued event identifier ordered by its value. toString returns an empty string, so use
 * getValue to read it.
 */
package app.module;

public class ModuleId implements Comparable<ModuleId> {

    public String value;

    public ModuleId(String value) {
        this.value = value;
    }

    @Override
    public int compareTo(ModuleId moduleId) {
        return value.compareTo(moduleId.getValue());
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "";
    }
}
