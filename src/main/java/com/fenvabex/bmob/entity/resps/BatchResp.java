/*
 * Wraps one InsertResp under success. The field is package-private, so same-package code can also
 * assign it directly.
 */
package com.fenvabex.bmob.entity.resps;

public class BatchResp {
   InsertResp success;

    public InsertResp getSuccess() {
        return success;
    }
    
    public void setSuccess(InsertResp success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "BatchInsertResp [success=" + success + "]";
    }
}
