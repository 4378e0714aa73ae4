/*
 * Builds the HTML for one dictionary entry on an RxJava IO thread and publishes it through
 * pageData. renderPage is reached from loadPage and loadFavPage. It reads the entry from
 * DictRepository, unpacks its page file and cuts out the entry's byte range. It then splices in a
 * params block, a stylesheet and scripts chosen by the isDef and isFav flags. postReference and
 * saveFav take JSON strings, look up or store data through the same repository and announce the
 * result on the default EventBus, while postFeedback forwards its string as an event directly.
 */
package com.bravano.vvportal.dict.interpret;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.SafetyFile.StsFSCNativeClass;
import com.blankj.utilcode.util.GsonUtils;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.dict.DictSpanHelper;
import com.bravano.vvportal.dict.event.DictJumpWordEvent;
import com.bravano.vvportal.dict.event.FavChangeEvent;
import com.bravano.vvportal.dict.event.FavDetailEvent;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.storage.NotePaths;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DictInterpretViewModel extends BaseViewModel {
    /**
     * Written only with postValue from background jobs, so observers receive the entry on the main
     * thread; it keeps the last rendered entry until a new one is posted.
     */
    private MutableLiveData<DictContentData> pageData = new MutableLiveData<>();

    private final DictRepository repository;

    public DictInterpretViewModel() {
        repository = DictRepository.getInstance();
    }

    /**
     * Non-favourite view of an entry; isDef true selects the inflection stylesheet, otherwise the
     * main one.
     */
    public void loadPage(final int contentId, final boolean isDef) {
        renderPage(contentId, isDef, false);
    }

    /**
     * isDef true gives inflection_const.css whatever isFav is; otherwise isFav true gives
     * collection_const.css and false gives main_const.css. The script is collectionUE.js when
     * isFav is true and mainUE.js otherwise, independent of isDef. For example, loadFavPage passes
     * (false, true) and gets collection_const.css with collectionUE.js. Exceptions thrown inside
     * Completable.create reach the error callback, so a failure is logged and pageData keeps its
     * old value.
     */
    public void renderPage(final int contentId, final boolean isDef, final boolean isFav) {
        disposables.add(io.reactivex.Completable.create(e -> {
                    DictContentData contentData = repository.getContentById(contentId);
                    // An unknown id ends the job quietly: nothing is posted and no error is
                    // logged.
                    if (contentData == null) {
                        return;
                    }
                    DictSpanHelper.applyToInterpret(contentData);

                    File dictFolder = NotePaths.getDictPageFolder();
                    contentData.setResourceFolder(NotePaths.getDictResourceFolder());
                    // The page file is found by the entry's own file name inside the dictionary
                    // page folder; if it is absent, nothing is posted.
                    File dictPageFile = new File(dictFolder, contentData.getFileName());

                    if (dictPageFile.exists()) {
                        // the page file is encrypted and gzipped; the entry is a slice of the unpacked data
                        byte[] bookMysHtmlByte = StsFSCNativeClass.SimpleDataDeCrypt4(dictPageFile.getAbsolutePath(),
                                "PLACEHOLDER_DECRYPT_KEY", 0, 0, true, true);

                        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bookMysHtmlByte));
                             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                            // The whole file is unpacked into memory first, because the entry's
                            // offset counts from the start of the unpacked data.
                            byte[] buffer = new byte[4096];
                            int n;
                            while (-1 != (n = gis.read(buffer, 0, buffer.length))) {
                                out.write(buffer, 0, n);
                            }
                            out.flush();
                            // The slice covers [offset, offset + length): offset 100 and length 50
                            // take bytes 100 to 149. An end past the data is padded with zero
                            // bytes, an offset past the data throws
                            // ArrayIndexOutOfBoundsException, and a negative length throws
                            // IllegalArgumentException.
                            final byte[] subArrayReal = Arrays.copyOfRange(out.toByteArray(), contentData.getOffset(), contentData.getOffset() + contentData.getLength());
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String realConString = new String(subArrayReal);
                            String rebuildContent = realConString;

                            // Inserted ahead of the page's own closing params tag; only
                            // dict_index_id varies, taken from the entry.
                            String paramsH = "<skin_font_size>skin_font_size_normal.css</skin_font_size>" +
                                    "<pronounce_icon>home_explain_page_other_sound_icon@3x.png</pronounce_icon>" +
                                    "<dict_index_id>" +
                                    contentData.getDictIndexId()
                                    + "</dict_index_id>" +
                                    "<correction_icon_normal>def_content_correction_icon@3x.png</correction_icon_normal>" +
                                    "<correction_icon_select>home_explain_page_content_correction_icon@3x.png</correction_icon_select>";
                            // A stored favourite for the same refId adds its collection tree; no
                            // favourite, or an empty tree, leaves the tag out.
                            DictFavBean localFav = repository.getFavByRefId(contentData.getRefId());
                            if (localFav != null && !TextUtils.isEmpty(localFav.getPrmCollectionXmlTree())) {
                                String collectionTree = localFav.getPrmCollectionXmlTree();
                                paramsH += "<collection_xml_tree>" + collectionTree + "</collection_xml_tree>";
                            }

                            // The replacement below swaps the page's closing params tag for
                            // paramsH, so paramsH must end with that tag to keep the block closed.
                            String paramsT = "</params>";
                            paramsH = paramsH + paramsT;

                            // Each replacement text ends with the tag it replaces, so the head and
                            // html elements stay closed.
                            String cssStr = "</head>";
                            if (isDef) {
                                cssStr = "<link rel=\"stylesheet\" type=\"text/css\" href=\"inflection_const.css\"></link></head>";
                            } else {
                                if (isFav) {
                                    cssStr = "<link rel=\"stylesheet\" type=\"text/css\" href=\"collection_const.css\"></link></head>";
                                } else {
                                    cssStr = "<link rel=\"stylesheet\" type=\"text/css\" href=\"main_const.css\"></link></head>";
                                }
                            }

                            String jsStr = "</html>";
                            if (isFav) {
                                jsStr = "<script src=\"jquery-3.2.1.min.js\" type=\"text/javascript\"></script>" +
                                        "<script src=\"commonZoom.js\" type=\"text/javascript\"></script>" +
                                        "<script src=\"collectionUE.js\" type=\"text/javascript\"></script></html>";
                            } else {
                                jsStr = "<script src=\"jquery-3.2.1.min.js\" type=\"text/javascript\"></script>" +
                                        "<script src=\"commonZoom.js\" type=\"text/javascript\"></script>" +
                                        "<script src=\"mainUE.js\" type=\"text/javascript\"></script></html>";
                            }

                            // Gives the derivative block an id built from the entry's refId; refId
                            // 42 yields id "42_deri_block".
                            String deriIdStr = "<derivativeblock id=\"" + contentData.getRefId() + "_deri_block\">";

                            // String.replace changes every occurrence and does not rescan what it
                            // inserted, so the closing tags kept in the inserted text are not
                            // expanded again; a tag missing from the page simply gets nothing
                            // inserted.
                            rebuildContent = rebuildContent
                                    .replace("<derivativeblock>", deriIdStr)
                                    .replace("</head>", cssStr)
                                    .replace("<html>", "<html style=\"font-size: 10px;\">")
                                    .replace("</html>", jsStr)
                                    .replace("</params>", paramsH);
                            contentData.setContent(rebuildContent);
                            // If several renders post before the main thread runs, observers see
                            // only the last one.
                            pageData.postValue(contentData);
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::log));
    }

    /**
     * favBean and its fav content must be non-null; this dereference happens on the caller's
     * thread, outside the Rx error handling.
     */
    public void loadFavPage(final DictFavBean favBean) {
        renderPage(favBean.getFavContent().getContentId(), false, true);
    }

    /**
     * Expects a JSON object with refid and targetStr; optString yields an empty string for a
     * missing key. The event carries whatever the lookup returns, and malformed JSON only prints a
     * stack trace, so no event is sent.
     */
    public void postReference(String data) {
        disposables.add(io.reactivex.Completable.create(e -> {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String refId = jsonObject.optString("refid");
                        String targetStr = jsonObject.optString("targetStr");
                        DictContentData content = repository.getContentByRefId(refId);
                        DictJumpWordEvent event = new DictJumpWordEvent(content, refId, targetStr);

                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::log));
    }

    public MutableLiveData<DictContentData> getPageData() {
        return pageData;
    }

    /**
     * The JSON is read with Gson and stamped with the current time; hasFavNode decides between
     * saving and removing, and FavChangeEvent is posted either way. The class-level lock lets at
     * most one save or remove run at a time across all instances.
     */
    public void saveFav(final String data) {
        disposables.add(io.reactivex.Completable.create(e -> {
                    synchronized (DictInterpretViewModel.class) {
                        DictFavBean dataBean = GsonUtils.fromJson(data, DictFavBean.class);
                        dataBean.setFavTime(System.currentTimeMillis());
                        dataBean.delTag();
                        if (dataBean.hasFavNode()) {
                            repository.saveFav(dataBean);
                        } else {
                            repository.removeFav(dataBean);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FavChangeEvent());
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> {
                }, ErrorLogger::log));
    }

    /**
     * Posts synchronously on the caller's thread, with no background job.
     */
    public void postFeedback(String data) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavDetailEvent(data));
    }
}
