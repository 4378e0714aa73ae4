package com.bravano.vvportal.network;

import io.reactivex.Single;

/**
 * Requests of the book store screen: book info, the user's period sets and a book's course card.
 */
public final class RequestWorker {
    private RequestWorker() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static void getBookInfo(boolean forPay, int companyId, String companyIdentifier, String identifier, int bookId, String tag, PayCallback callback) {
        NetworkUtils.requestBookInfo(forPay, companyId, companyIdentifier, identifier, bookId, tag, callback);
    }

    /**
     * The period sets (classrooms) the user bought, with their lessons.
     */
    public static Single<String> getPeriodSets() {
        return NetworkUtils.call("classroom/period_sets", NetworkUtils.params()).map(answer -> answer.first);
    }

    public static Single<String> getCourseCard(int bookId) {
        return NetworkUtils.call("course/card", NetworkUtils.params("book_id", bookId)).map(answer -> answer.first);
    }
}
