/*
 * Holds a resume: basic personal details, job expectations with their matching ids, a personal
 * strengths note and four lists of experience entries. Each list starts null and is created on its
 * first add. Callers should therefore add through the four add methods and null-check a list
 * before reading it. DEFAULT is one shared instance made by newInstance.
 */
package com.sellavel.workscoming.bean.jobs;

import java.util.ArrayList;

public class ResumeBean {
    /**
     * DEFAULT is created once at class load and is mutable, so writes to it are seen by every
     * reader.
     */
    public static final ResumeBean DEFAULT = ResumeBean.newInstance();

    public static ResumeBean newInstance() {
        return new ResumeBean();
    }

    /**
     * 性别的枚举
     */
    public enum SEX {
        MAN, WOMAN
    }

    // 基本信息
    public String id;//id
    public String portraitUrl = "";//头像
    public String name = "";//名字
    /**
     * Defaults to MAN, so an unfilled resume cannot be told apart from one where MAN was chosen.
     */
    public SEX sex = SEX.MAN;//性别
    public String age = "";//年龄
    public String birthday = "";//生日
    public String city = "";//所在城市
    public String cityId = "";//所在城市id
    public String workYear = "";//工作年限
    public String workStart = "";//参加工作时间
    public String workStartId = "";//参加工作时间id
    public String diploma = "";//学历
    public String diplomaId = "";//学历id
    public String salary = "";//期望月薪
    public String phone = "";//手机号码
    public String email = "";//电子邮箱
    // 求职期望
    public String expectTitle = "";//职位名称
    public String expectPositionId = "";//职位id
    public String expectIndustry = "";
    public String expectIndustryId = "";
    public String expectCity = "";
    public String expectCityId = "";
    public String expectSalary = "";
    public String advantage = "";//个人优势
    public ArrayList<ExperienceBean> education;//教育经历
    public ArrayList<ExperienceBean> workExperience;//工作经历
    public ArrayList<ExperienceBean> projectExperience;//项目经验
    //其他经历
    public ArrayList<ExperienceBean> more;

    /**
     * 添加一条教育经历
     *
     * @param bean 对着bean
     */
    public void addEducation(ExperienceBean bean) {
        // Creates the list on first use. The other three add methods repeat this pattern, and each
        // touches only its own list.
        if (education == null) {
            education = new ArrayList<>();
        }
        education.add(bean);
    }

    /**
     * 添加一条工作经历
     *
     * @param bean 对着bean
     */
    public void addWorkExperience(ExperienceBean bean) {
        if (workExperience == null) {
            workExperience = new ArrayList<>();
        }
        workExperience.add(bean);
    }

    /**
     * 添加一条项目经验
     *
     * @param bean 对着bean
     */
    public void addProjectExperiencen(ExperienceBean bean) {
        if (projectExperience == null) {
            projectExperience = new ArrayList<>();
        }
        projectExperience.add(bean);
    }

    /**
     * 添加一条自定义经历
     *
     * @param bean 对着bean
     */
    public void addMore(ExperienceBean bean) {
        if (more == null) {
            more = new ArrayList<>();
        }
        more.add(bean);
    }

}
