package com.dranevex.savingplus.view;

/**
 * Name, code and phone are each set by their own call, as strings.
 */
public interface FormView {
    void setName(String name);
    void setCode(String code);
    void setPhone(String phone);
    void showResult();
    void submit();
    void clearForm();
}
