package app.util2;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter matching directory path and file name against regular expressions.
 *
 */
public class PatternFileFilter implements FilenameFilter {

    public String pathPattern;
    public String namePattern;

    /**
     * File filter by pattern.
     *
     * @param pathPattern Path regular expression.
     * @param namePattern File name pattern.
     */
    public PatternFileFilter(String pathPattern, String namePattern) {
        this.pathPattern = pathPattern;
        this.namePattern = namePattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Both checks use String.matches, so each pattern must match the whole absolute path or
        // name.
        if (!dir.getAbsolutePath().matches(this.pathPattern)) {
            return false;
        }
        return name.matches(this.namePattern);
    }
}
