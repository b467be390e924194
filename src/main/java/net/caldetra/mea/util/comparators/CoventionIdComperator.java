/*
 * Orders conventions by ascending Long id, and equal ids compare as 0.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Convention;

//sorts conventions by id, lowest first
public class CoventionIdComperator implements Comparator<Convention> {

    @Override
    public int compare(Convention c1, Convention c2) {
        return c1.getId().compareTo(c2.getId());
    }
}
