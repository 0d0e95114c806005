/*
 * Turns server JSON text into domain objects with org.json. Detail responses are an array whose
 * first element carries the payload, read by parseUserInDetail, parseCommentInDetail, parseArticle
 * and parseNotice; list responses are arrays with one object per item. Every key read is required:
 * a missing or mistyped one aborts the parse and the method returns null instead of a partial
 * result, while an empty list array yields an empty list. Callers must therefore check for null
 * separately from emptiness.
 */
package com.valnovo.EBT_V1.utils;

import com.valnovo.EBT_V1.domain.Activity;
import com.valnovo.EBT_V1.domain.Article;
import com.valnovo.EBT_V1.domain.Comment;
import com.valnovo.EBT_V1.domain.Message;
import com.valnovo.EBT_V1.domain.Project;
import com.valnovo.EBT_V1.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 解析详情的json返回的用户信息
	 * 
	 * @param resJson
	 * @return
	 */
	public static User parseUserInDetail(String resJson) {
		User user = null;
		try {

			// The User is created before parsing so every field lands on one object; any failure
			// discards it and returns null.
			user = new User();

			JSONArray jsonArray = new JSONArray(resJson);

			// The user fields sit under the key res inside the first array element, the same
			// element parseCommentInDetail reads its comments from.
			JSONObject res = jsonArray.getJSONObject(0).getJSONObject("res");

			// The 17 keys read here are the same names clearSpUserData removes from preferences.
			user.setUserId(res.getInt("userId"));
			user.setUserName(res.getString("userName"));
			user.setPhone(res.getString("phone"));
			user.setEmail(res.getString("email"));
			user.setLevel(res.getString("level"));
			user.setScore(res.getInt("score"));
			user.setCtime(res.getString("ctime"));
			user.setState(res.getInt("state"));
			user.setPhoto(res.getString("photo"));
			user.setComName(res.getString("comName"));
			user.setWorkZone(res.getString("workZone"));
			user.setBelong(res.getString("belong"));
			user.setUserType(res.getInt("userType"));
			user.setFinalTime(res.getString("finalTime"));
			user.setRealName(res.getString("realName"));
			user.setQqNumber(res.getString("qqNumber"));
			user.setOtherNote(res.getString("otherNote"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return user;
	}

	/**
	 * 解析详情的json返回的评论，如果评论列表为空则会返回一个空的List<Comment>的集合
	 * 
	 * @param resJson
	 * @return 解析异常时返回null
	 */
	public static List<Comment> parseCommentInDetail(String resJson) {
		List<Comment> commentList;
		try {
			commentList = new ArrayList<Comment>();

			JSONArray jsonArray = new JSONArray(resJson);

			JSONObject obj = jsonArray.getJSONObject(0);

			JSONArray arr = obj.getJSONArray("comments");

			for (int i = 0; i < arr.length(); i++) {
				// Catching Exception also covers an element that is not a JSON object and so fails
				// this cast.
				JSONObject objTemp = (JSONObject) arr.get(i);
				Comment commentTemp = new Comment();

				// Each comment needs all seven keys, including zan and throwc, which parseNotice
				// does not read.
				commentTemp.setComId(objTemp.getLong("comId"));
				commentTemp.setComType(objTemp.getInt("comType"));
				commentTemp.setContent(objTemp.getString("content"));
				commentTemp.setUserName(objTemp.getString("userName"));
				commentTemp.setCtime(objTemp.getString("ctime"));
				commentTemp.setZan(objTemp.getInt("zan"));
				commentTemp.setThrowc(objTemp.getInt("throwc"));
				commentList.add(commentTemp);
			}
		} catch (Exception e) {
			return null;
		}
		return commentList;
	}

	/**
	 * 根据类型列表返回公告列表
	 * 
	 * @param resJson
	 * @return
	 */
	public static List<Project> parseNoticesByType(String resJson) {
		List<Project> projectList;
		try {

			projectList = new ArrayList<Project>();

			JSONArray jsonArray = new JSONArray(resJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				// Only JSONException is mapped to null here; an element that is not an object
				// fails the cast with a ClassCastException that reaches the caller. The six keys
				// are required per item, so one bad item makes the whole result null.
				JSONObject tempObj = (JSONObject) jsonArray.get(i);

				int proId = tempObj.getInt("proId");
				String proTitle = tempObj.getString("proTitle");
				String ctime = tempObj.getString("ctime");
				int viewed = tempObj.getInt("viewed");
				int cateId = tempObj.getInt("cateId");
				int type = tempObj.getInt("type");

				Project projectTemp = new Project(proTitle,
						proId, ctime, "", "",
						viewed, cateId,
						type);
				projectList.add(projectTemp);
			}
		} catch (JSONException e) {
			return null;
		}
		return projectList;
	}
	
	
	/**
	 * 根据类型列表返回地区的公告列表
	 * 
	 * @param resJson
	 * @return
	 */
	public static List<Project> parseNoticesWithAreaByType(String resJson) {
		List<Project> projectList;
		try {

			projectList = new ArrayList<Project>();

			JSONArray jsonArray = new JSONArray(resJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.get(i);

				int proId = tempObj.getInt("proId");
				String proTitle = tempObj.getString("proTitle");
				String ctime = tempObj.getString("ctime");
				int viewed = tempObj.getInt("viewed");
				int cateId = tempObj.getInt("cateId");
				int type = tempObj.getInt("type");
				// areaName is the only key added over parseNoticesByType and is also required; it
				// is applied with setAreaName after the same constructor call.
				String areaName = tempObj.getString("areaName");

				Project projectTemp = new Project(proTitle,
						proId, ctime, "", "",
						viewed, cateId,
						type);
				projectTemp.setAreaName(areaName);
				projectList.add(projectTemp);
			}
		} catch (JSONException e) {
			return null;
		}
		return projectList;
	}
	

	/**
	 * 返回活动列表
	 * 
	 * @param resJson
	 * @return
	 */
	public static List<Activity> parseActivity(String resJson) {
		List<Activity> activityList;
		try {
			activityList = new ArrayList<Activity>();

			JSONArray jsonArray = new JSONArray(resJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.get(i);
				int actId = tempObj.getInt("actId");
				String title = tempObj.getString("title");
				String actPic = tempObj.getString("actPic");
				// Only the id, title and picture name are kept per activity, and the array order
				// is preserved in the list.
				Activity activity = new Activity(actId, title,
						actPic);
				activityList.add(activity);
			}
		} catch (JSONException e) {
			return null;
		}
		return activityList;
	}

	/**
	 * 返回一篇文章
	 * 
	 * @param resJson
	 * @return
	 */
	public static Article parseArticle(String resJson) {
		Article article;
		try {
			JSONArray jsonArray = new JSONArray(resJson);
			// Only the first element is read; further elements are ignored, and an empty array
			// throws and returns null.
			JSONObject tempObj = jsonArray.getJSONObject(0);

			int artId = tempObj.getInt("artId");
			String title = tempObj.getString("title");
			String ctime = tempObj.getString("ctime");
			String picture = tempObj.getString("picture");
			String fromw = tempObj.getString("fromw");
			String content = tempObj.getString("content");
			int viewed = tempObj.getInt("viewed");
			int area1 = tempObj.getInt("area1");
			int area2 = tempObj.getInt("area2");

			// The constructor takes the id, title, time and view count; picture, source and body
			// are set afterwards.
			article = new Article(artId, title, ctime,
					viewed);

			article.setPicture(picture);
			article.setFromw(fromw);
			article.setContent(content);

		} catch (JSONException e) {
			return null;
		}

		return article;
	}

	/**
	 * 解析公告详情
	 * 
	 * @param result
	 * @return
	 */
	public static Project parseNotice(String result) {
		// The Project is created before parsing, but any JSONException still returns null rather
		// than this partly filled object.
		Project proj = new Project();
		try {
			JSONArray jsonArray = new JSONArray(result);

			JSONObject jsonObject = jsonArray.getJSONObject(0);

			int proId = jsonObject.getInt("proId");
			String proTitle = jsonObject.getString("proTitle");
			String cateName = jsonObject.getString("cateName");
			String areaName = jsonObject.getString("areaName");
			String ctime = jsonObject.getString("ctime");
			int viewed = jsonObject.getInt("viewed");
			String coursePic = jsonObject.getString("coursePic");
			String category = jsonObject.getString("category");
			String startTime = jsonObject.getString("startTime");
			String encFrom = jsonObject.getString("encFrom");
			String userName = jsonObject.getString("userName");
			String agent = jsonObject.getString("agent");
			String ordLink = jsonObject.getString("ordLink");
			String description = jsonObject.getString("description");

			proj.setProId(proId);
			proj.setCateId(jsonObject.getInt("cateId"));
			proj.setProTitle(proTitle);
			proj.setCateName(cateName);
			proj.setAreaName(areaName);
			proj.setViewed(viewed);
			proj.setCtime(ctime);
			proj.setCoursePic(coursePic);
			proj.setCategory(category);
			proj.setStartTime(startTime);
			proj.setEncFrom(encFrom);
			proj.setUserName(userName);
			proj.setAgent(agent);
			proj.setOrdLink(ordLink);
			proj.setDescription(description);

			JSONArray commentsArray = jsonObject.getJSONArray("comments");

			List<Comment> comments = new ArrayList<Comment>();

			for (int i = 0; i < commentsArray.length(); i++) {
				JSONObject comObj = (JSONObject) commentsArray.get(i);
				Comment comment = new Comment();
				comment.setComId(comObj.getLong("comId"));
				comment.setCtime(comObj.getString("ctime"));
				comment.setContent(comObj.getString("content"));
				// Here the comment type comes from the key type, unlike parseCommentInDetail,
				// which reads comType; ids are read as long.
				comment.setComType(comObj.getInt("type"));
				comment.setUserName(comObj.getString("userName"));
				comments.add(comment);
			}
			// Comments are attached only after all of them parse, so an empty comments array
			// leaves an empty list, never null.
			proj.setComments(comments);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return proj;
	}

	/**
	 * json解析自己的消息
	 * 
	 * @param resJson
	 * @return
	 */
	public static List<Message> parseMessage(String resJson) {
		List<Message> messages;
		try {
			messages = new ArrayList<Message>();

			JSONArray jsonArray = new JSONArray(resJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.get(i);
				int msgId = tempObj.getInt("msgId");
				int userId = tempObj.getInt("userId");
				int state = tempObj.getInt("state");
				String title = tempObj.getString("title");
				String content = tempObj.getString("content");
				String ctime = tempObj.getString("ctime");

				// The constructor order is id, time, user id, state, content, title, which differs
				// from the read order above; keep it aligned when editing.
				Message message = new Message(msgId, ctime,
						userId, state,
						content, title);
				messages.add(message);
			}
		} catch (JSONException e) {
			return null;
		}
		return messages;
	}

	/**
	 * json解析文章
	 * 
	 * @param resJson
	 * @return
	 */
	public static List<Article> parseArticles(String resJson) {
		List<Article> articles;
		try {
			articles = new ArrayList<Article>();

			JSONArray jsonArray = new JSONArray(resJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.get(i);
				int artId = tempObj.getInt("artId");
				String title = tempObj.getString("title");
				String ctime = tempObj.getString("ctime");
				String picture = tempObj.getString("picture");
				String fromw = tempObj.getString("fromw");
				int viewed = tempObj.getInt("viewed");

				// Argument order is id, picture, title, source, time, views, unlike the
				// four-argument constructor parseArticle uses.
				Article article = new Article(artId, picture,
						title, fromw, ctime, viewed);
				articles.add(article);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return articles;
	}

}
