/*
 * Query response holding the matched AdGame entries in results. results stays null until set, and
 * toString shows the whole list.
 */
package com.fenvabex.bmob.entity.resps;

import com.fenvabex.bmob.entity.AdGame;

import java.util.List;

public class GetAdGameResp {
    List<AdGame> results;
    
    public List<AdGame> getResults() {
        return results;
    }
    public void setResults(List<AdGame> results) {
        this.results = results;
    }
    
    @Override
    public String toString() {
        return "GetAdGameResp [results=" + results + "]";
    }
}
