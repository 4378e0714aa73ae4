/*
 * One method passing seven category, book and company values; lambda-compatible.
 */
package com.bravano.vvportal.listener;

public interface CategoryListener {
    void onCategoryClick(int categoryId, int bookId, String bookIdentifier, int companyId, int type, String categoryName, String categoryIdentifier);
}
