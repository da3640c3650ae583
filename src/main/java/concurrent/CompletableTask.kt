/*
 * A TaskImpl with nothing added; TaskSource creates one and completes it by setting its fields.
 */
package concurrent

import tasks.TaskImpl

class CompletableTask : TaskImpl()
