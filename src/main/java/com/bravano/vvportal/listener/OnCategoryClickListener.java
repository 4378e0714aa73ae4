/*
 * One method taking category and company ids, identifiers and a name.
 */
package com.bravano.vvportal.listener;

public interface OnCategoryClickListener {
    void openCategory(int categoryId, String categoryIdentifier, String categoryName, int companyId, String companyIdentifier);
}
