package com.caldanor.eea.main.common.db;

/**
 * 搜索历史 (greenDAO entity, table LOCAL_HISTORY). id is the save time in milliseconds as text,
 * type is the search section ("home", "news", "gov", "life", "consults", "park").
 */
public class LocalHistory {

    private String id;
    private String name;
    private String type;

    public LocalHistory() {
    }

    public LocalHistory(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
