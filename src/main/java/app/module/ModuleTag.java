/*
 * A string wrapper used to tag module events and compared by its value. toString yields an empty
 * string, so getValue must be used to read the text.
 */
package app.module;

public class ModuleTag implements Comparable<ModuleTag> {

    public String value;

    public ModuleTag(String value) {
        this.value = value;
    }

    @Override
    public int compareTo(ModuleTag moduleTag) {
        return value.compareTo(moduleTag.getValue());
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "";
    }
}
