/*
 * Covers the article tab and a single article against the test backend. The list test checks a
 * first page of 10 rows with and without a picture, paging to 12, opening an article by id, and a
 * refresh that asks for page 0 again. The detail tests build ArticleDetailActivity from an artId
 * extra and wait for either the content scroll view or the failure layout to become visible.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Jobs 6 and 7: the article list and an article. */
public class ArticlesTest extends AppTest {

	@Test
	public void articleListPagesAndOpensAnArticle() throws Exception {
		BActivity screen = Robolectric.setupActivity(BActivity.class);
		final XListView list = (XListView) screen.findViewById(R.id.act2_listview_xlv);
		assertTrue(await(() -> rowCount(list) == 10));
		ImageView picture = (ImageView) rows(list).getView(0, null, list).findViewById(R.id.article_item_img);
		// Row 0's picture loads asynchronously, so the test waits until it is 96 by 64. Row 1 has
		// no picture and keeps the drawable created from the failure resource.
		assertTrue(awaitPicture(picture, 96, 64));
		View row = rows(list).getView(1, null, list);
		assertEquals("保洁服务投标报价要点", text(row, R.id.article_item_title));
		assertEquals("来源：招标资讯", text(row, R.id.article_item_from));
		assertEquals("85", text(row, R.id.article_item_viewed));
		ImageView noPicture = (ImageView) row.findViewById(R.id.article_item_img);
		assertEquals(R.drawable.umeng_xp_large_gallery_failed, shadowOf(noPicture.getDrawable()).getCreatedFromResId());

		loadMore(list);
		assertTrue(await(() -> rowCount(list) == 12));

		// Position 2 counts the header at 0, so it is the second article, whose artId is 2.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("artId", 0));

		// a refresh starts again from the first page
		pullToRefresh(list);
		assertTrue(await(() -> rowCount(list) == 10));
		// currentPage counts from 0, so a refresh after paging requests page 0 again and the list
		// drops back to 10 rows.
		assertTrue(lastRequest("/app/artList.htm").contains("currentPage=0"));
	}

	@Test
	public void articleShowsTitleSourceViewsAndBody() throws Exception {
		Intent intent = new Intent().putExtra("artId", 3);
		final ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
		// The scroll view turning visible marks a finished load, and by then the loading layout is
		// gone.
		assertTrue(await(() -> article.findViewById(R.id.detail_scroll).getVisibility() == View.VISIBLE));
		assertEquals("物业服务企业资质改革解读", text(article, R.id.detail_title_tx));
		assertTrue(text(article, R.id.detail_from_time_tx).matches("来源：行业动态  发布时间：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("64", text(article, R.id.article_item_viewed));
		assertTrue(awaitPicture((ImageView) article.findViewById(R.id.ad_img), 96, 64));
		// The body text is trimmed before the comparison, so whitespace around it does not matter.
		assertEquals("资质取消后，业绩与信用成为评审重点。", text(article, R.id.art_det_wv).trim());
		assertEquals(View.GONE, article.findViewById(R.id.detail_loading_rl).getVisibility());
	}

	@Test
	public void unknownArticleShowsTheFailureLayout() throws Exception {
		Intent intent = new Intent().putExtra("artId", 999);
		final ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
		assertTrue(await(() -> article.findViewById(R.id.detail_fail_rl).getVisibility() == View.VISIBLE));
		// For an unknown id the content stays INVISIBLE, not GONE, while the failure layout shows.
		assertEquals(View.INVISIBLE, article.findViewById(R.id.detail_scroll).getVisibility());
	}
}
