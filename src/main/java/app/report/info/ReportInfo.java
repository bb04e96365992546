package app.report.info;

/**
 * Definition of the information about a report
 */
public interface ReportInfo
{
    public int getId();

    public String getTitle();

    public String getSummary();

    public String getUrl();
}
