package concurrent

import tasks.TaskImpl

/** The task that TaskDispatcher completes, under the name it uses. */
class CompletableTask : TaskImpl()
