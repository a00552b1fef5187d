/*
 * Plain data holder for the detail screen of a consultation or complaint. The question's own
 * fields sit on the outer object, its answers in a list of Answer, and the counts and flags
 * describe the question as a whole. Every field has a plain getter and setter with no checks.
 */
package com.caldanor.eea.main.government.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A consultation or complaint with its answers (/question/consultDetail,
 * /question/complainDetail): the question, the user's reactions (favourite, useful vote) and the
 * counts. createTime is in epoch milliseconds.
 */
public class ConsultAnswersBean {
    private int id;
    private String type;
    private String title;
    private String content;
    private long createTime;
    /**
     * An int flag, not a boolean, so it reads 0 until set. This class puts no range on it; callers
     * compare the values themselves.
     */
    private int hasCollectioned;
    private int commentCount;
    /**
     * usefulCount, uselessCount and usefulStatus are three separate fields, and nothing here keeps
     * them consistent, so code that changes a vote has to set each one itself.
     */
    private int usefulCount;
    private int uselessCount;
    private int usefulStatus;
    /**
     * Starts as an empty list, so getAnswers() returns non-null on a new object; setAnswers can
     * still replace it with null.
     */
    private List<Answer> answers = new ArrayList<Answer>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHasCollectioned() {
        return hasCollectioned;
    }

    public void setHasCollectioned(int hasCollectioned) {
        this.hasCollectioned = hasCollectioned;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public int getUselessCount() {
        return uselessCount;
    }

    public void setUselessCount(int uselessCount) {
        this.uselessCount = uselessCount;
    }

    public int getUsefulStatus() {
        return usefulStatus;
    }

    public void setUsefulStatus(int usefulStatus) {
        this.usefulStatus = usefulStatus;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * One answer: who answered (answerName), its text and time. The detail screen also wraps
     * the question itself in one, shown first.
     */
    public static class Answer {
        /**
         * Answer also has its own title and type, so it can carry a question's heading and kind
         * when the question is wrapped as the first entry.
         */
        private String answerName;
        private String content;
        private long createTime;
        private int questionId;
        private String title;
        private String type;

        public String getAnswerName() {
            return answerName;
        }

        public void setAnswerName(String answerName) {
            this.answerName = answerName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
