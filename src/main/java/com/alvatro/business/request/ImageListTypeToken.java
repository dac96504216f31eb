/*
 * Gives Gson the full List<ImageBean> type so image arrays deserialize as typed lists.
 */
package com.alvatro.business.request;

import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.ImageBean;

import java.util.List;

class ImageListTypeToken extends TypeToken<List<ImageBean>> {
}
