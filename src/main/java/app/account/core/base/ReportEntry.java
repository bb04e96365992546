package app.account.core.base;

import app.api.ResultInfo;

/**
 * Result type for a built report.
 */
public class ReportEntry extends ResultInfo
{

}
