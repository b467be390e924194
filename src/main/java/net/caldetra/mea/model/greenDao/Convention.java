/*
 * Plain entity for one row of the CONVENTION table. ConventionDao copies its five fields to and
 * from the columns, and the convention queries filter and sort on them.
 */
package net.caldetra.mea.model.greenDao;

import java.util.Date;

//entity of the CONVENTION table
public class Convention {

    /**
     * Null until the entity is inserted; ConventionDao then writes the row id back here.
     */
    private Long id;
    private String timezone;
    /**
     * Start and end are stored as epoch milliseconds, and a null date stays NULL in the column.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Primitive, so it is never null; it is stored as 1 or 0 in a NOT NULL column.
     */
    private boolean community;

    public Convention() {
    }

    public Convention(Long id, String timezone, Date startDate, Date endDate, boolean community) {
        this.id = id;
        this.timezone = timezone;
        this.startDate = startDate;
        this.endDate = endDate;
        this.community = community;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean getCommunity() {
        return community;
    }

    public void setCommunity(boolean community) {
        this.community = community;
    }
}
