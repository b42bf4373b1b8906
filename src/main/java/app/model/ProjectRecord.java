/*
 * Holds a project id and name as public strings; the getters and setters pass values through
 * unchanged.
 */
package app.model;

public class ProjectRecord {
    public String projectId;
    public String projectName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
