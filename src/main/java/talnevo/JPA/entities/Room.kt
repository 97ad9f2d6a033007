/*
 * JPA entity for a room with a name and an integer type, belonging to one channel, owning its
 * messages and tracking connected users.
 */
package talnevo.JPA.entities

import javax.persistence.CascadeType
import javax.persistence.Entity
import javax.persistence.FetchType
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.ManyToMany
import javax.persistence.ManyToOne
import javax.persistence.OneToMany

@Entity
data class Room(@Id @GeneratedValue
                val id: Int=0,
                val name: String,
                val type:Int
) {
    @ManyToOne(fetch = FetchType.EAGER)
    lateinit var channel:Channel
    /**
     * Message holds the foreign key through its room field, and CascadeType.ALL carries persist,
     * merge and remove from a room to its messages.
     */
    @OneToMany(mappedBy = "room", fetch = FetchType.LAZY ,cascade = arrayOf(CascadeType.ALL))
    lateinit var messages: Set<Message>
    /**
     * Owning side of the join mapped by User.rooms.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    lateinit var connectedUsers:Set<User>

    /**
     * Binds the room to its channel; messages and connectedUsers stay unset, so reading them throws
     * until assigned.
     */
    constructor(name: String, type: Int, channel: Channel) : this(name=name,type=type) {
        this.channel=channel
    }
}
